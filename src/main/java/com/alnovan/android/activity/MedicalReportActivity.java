/*
 * Shows the logged-in user's patients as a row of avatar cells and pages through the selected
 * patient's medical reports in a ViewPager. Tapping a cell stores its patient id, moves the green
 * highlight and starts a background fetch. The worker thread writes the report list and a status
 * code into shared fields, then posts a message. The handler then rebuilds the adapter and the
 * page counter on the UI thread. Deletion follows the same path after a confirm dialog, while
 * additions update the list and the adapter directly. A button opens the comparison screen for the
 * current patient.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.MedicalReportPagerAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.common.SizeUtil;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.dao.PatientDao;
import com.alnovan.android.domain.MedicalReport;
import com.alnovan.android.domain.Patient;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.HealthDataApi;

import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class MedicalReportActivity extends Activity {
	private RelativeLayout viewPagerContainer;
	private ViewPager viewPager;
	private ProgressDialog processProgress;
	private TextView indexText;
	private User user;
	List<Patient> patientList = null;
	/**
	 * Status shared between the worker threads and the handler: 1 means success, 0 or 500 a
	 * network failure, and -10 a host connection failure. Each worker sets it to 1 before its
	 * call, and the handler resets it to 0 after reporting.
	 */
	private int result = 1;
	private List<MedicalReport> medicalReportList;
	private RelativeLayout currRelativeLayout;
	private Long currentPatientId;
	private MedicalReportPagerAdapter medicalReportPagerAdapter;
	/**
	 * Fixed view id given to every avatar ImageView. Each image sits in its own RelativeLayout, so
	 * the label's BELOW and ALIGN rules resolve against the image in the same cell.
	 */
	private static final int remindUserTvId = 273;

	private Button btn_leftBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_medical_report);
		// If no user is cached, initPatientHead builds no cells and currentPatientId stays null
		// when the first fetch runs.
		user = (User) AppCache.get("LOGININFO_OBJ", MedicalReportActivity.this);
		initComponents();
		registerListener();
		initPatientHead();
		// Must run after initPatientHead so that the first patient's id is already set when the
		// fetch starts.
		initDataCtrl();
		super.onCreate(savedInstanceState);
	}

	private void initDataCtrl() {// 初始化数据
		// The dialog stays up until xHandler dismisses it, after the worker posts its message.
		processProgress = ProgressDialog.show(MedicalReportActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		new Thread() {
			@Override
			public void run() {
				getMedicalData();
				// Message 1 marks a full load; the handler rebuilds the pager for it and for the
				// delete message 2 alike.
				Message msgMessage = xHandler.obtainMessage(1);
				msgMessage.sendToTarget();
			}
		}.start();

	}

	private void initComponents() {
		indexText = (TextView) findViewById(R.id.view_pager_index);// 显示 当前页/总页数
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPagerContainer = (RelativeLayout) findViewById(R.id.pager_layout);
		// Keeps three pages on each side of the current one attached, so neighbouring reports stay
		// built while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
		// Touches anywhere on the container are forwarded to the pager, so swipes outside the
		// pager's own bounds still turn pages.
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return viewPager.dispatchTouchEvent(event);
			}
		});

		btn_leftBottom = (Button) findViewById(R.id.btn_leftBottom);
	}

	/**
	 * Wraps an image loaded from url in a centred 320×320 layout holding a 300×300 ImageView; both
	 * sizes are raw pixels.
	 */
	private View insertImage(String url) {
		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setLayoutParams(new ViewGroup.LayoutParams(320, 320));
		layout.setGravity(Gravity.CENTER);

		ImageView imageView = new ImageView(getApplicationContext());

		imageView.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
		ImageLoaderHelper.displayImage(url, imageView);
		layout.addView(imageView);
		return layout;
	}

	private void registerListener() {

		btn_leftBottom.setVisibility(View.VISIBLE);
		btn_leftBottom.setText(R.string.btn_text_comparison);
		btn_leftBottom.setBackgroundResource(R.drawable.bt_btngreen_selector);

		btn_leftBottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Reads currentPatientId at click time, so the comparison screen receives
				// whichever patient is highlighted then.
				intent.putExtra("patientId", currentPatientId);
				intent.setClass(MedicalReportActivity.this, MedicalReportComparisonActivity.class);
				startActivity(intent);
			}
		});

	}

	private void initPatientHead() {
		if (user != null) {
			PatientDao patientDao = DaoFactory.getPatientDao(this);
			try {
				patientList = patientDao.queryPatientByLoginName(user.getLoginName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (patientList != null && patientList.size() > 0) {// 画出user可以操作的提醒人列表
				LinearLayout remindUserListLL = (LinearLayout) findViewById(R.id.remindUserList);
				for (int i = 0; i < patientList.size(); i++) {
					Patient patient = patientList.get(i);
					RelativeLayout relativeLayout = new RelativeLayout(this);
					// The tag carries the patient id; the click handler turns it back into a Long
					// with parseLong on toString().
					relativeLayout.setTag(patient.getPatientId());
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams imRL = new RelativeLayout.LayoutParams(SizeUtil.dip2px(this, 70.0F), SizeUtil.dip2px(this, 70.0F));
					ImageView ivTemp = new ImageView(this);
					ivTemp.setId(remindUserTvId);
					ivTemp.setLayoutParams(imRL);
					if (!StringUtil.isEmpty(patient.getHeadUrl())) {
						ImageLoaderHelper.displayImage(patient.getHeadUrl(), ivTemp);
					} else {
						ivTemp.setImageResource(R.drawable.no_head);
					}
					RelativeLayout.LayoutParams tvRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					tvRL.addRule(RelativeLayout.BELOW, remindUserTvId);
					tvRL.addRule(RelativeLayout.ALIGN_RIGHT, remindUserTvId);
					tvRL.addRule(RelativeLayout.ALIGN_LEFT, remindUserTvId);
					TextView remindUserNameTv = new TextView(this);
					remindUserNameTv.setLayoutParams(tvRL);
					remindUserNameTv.setText(patient.getNickname());
					remindUserNameTv.setGravity(Gravity.CENTER);

					relativeLayout.addView(ivTemp);
					relativeLayout.addView(remindUserNameTv);
					relativeLayout.setLayoutParams(rlp);
					relativeLayout.setPadding(5, 5, 5, 5);
					remindUserListLL.addView(relativeLayout);
					relativeLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The id is stored before initDataCtrl runs, so the worker thread
							// fetches the newly selected patient.
							currentPatientId = Long.parseLong(v.getTag().toString());
							handleRelativeLayout((RelativeLayout) v);
							initDataCtrl();
						}
					});
				}
				// Preselects the first patient and highlights the first child cell of the list
				// layout.
				currentPatientId = patientList.get(0).getPatientId();
				currRelativeLayout = (RelativeLayout) remindUserListLL.getChildAt(0);
				currRelativeLayout.setBackgroundColor(getResources().getColor(R.color.head_green_sel));
			}
		}
	}

	private void initViewPagerChangeListener() {
		// The total is captured when the listener is built, so the listener is recreated whenever
		// the list size changes, as addMedicalReport does.
		MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener(medicalReportList.size());
		viewPager.setOnPageChangeListener(myOnPageChangeListener);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private int totalCnt;

		public MyOnPageChangeListener(int totalCnt) {
			this.totalCnt = totalCnt;
		}

		@Override
		public void onPageSelected(int position) {
			// Positions are zero-based: position 2 of 5 reports shows "3/5".
			indexText.setText(new StringBuilder().append(position + 1).append("/").append(totalCnt));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (viewPagerContainer != null) {
				// Invalidates the container on every scroll step so that it redraws while pages
				// move.
				viewPagerContainer.invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both message kinds rebuild the adapter from medicalReportList, which is null after a
			// failed load. Setting a fresh adapter also returns the pager to its first page.
			if (msg.what == 1 || msg.what == 2) {
				viewPager.removeAllViews();
				indexText.setText("");
				medicalReportPagerAdapter = new MedicalReportPagerAdapter(medicalReportList, MedicalReportActivity.this);
				viewPager.setAdapter(medicalReportPagerAdapter);
			}

			// Error codes are checked before the list, so a failed load shows only the network
			// message and not the empty-result one.
			if (result == 500 || result == 0) {
				Toast.makeText(MedicalReportActivity.this, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
			} else if (result == -10) {
				// 异常
				Toast.makeText(MedicalReportActivity.this, R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
			} else {
			    //正常，且返回的数据medicalReportList!=null，则初始化页面展示信息。
				if (medicalReportList == null || medicalReportList.size() == 0) {
					Toast.makeText(MedicalReportActivity.this, R.string.noSearchResult, Toast.LENGTH_SHORT).show();
				} else {
					// For a non-empty list, the page listener is installed and the counter starts
					// at page one, e.g. "1/4" for four reports.
					if (msg.what == 1 || msg.what == 2) {
						initViewPagerChangeListener();
						indexText.setText(new StringBuilder().append("1/").append(medicalReportList.size()));
					}
				}
			}
			// After this reset, a later message posted without a fresh result = 1 would be
			// reported as a network error.
			result = 0;
			processProgress.dismiss();
		}
	};

	/**
	 * Catch order matters: HttpHostConnectException maps to -10, and anything else maps to 0. On
	 * failure medicalReportList is cleared to null.
	 */
	private List<MedicalReport> getMedicalData() {
		try {
			result = 1;
			medicalReportList = HealthDataApi.medicalView(user, currentPatientId);
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			result = -10;
			medicalReportList = null;
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
			medicalReportList = null;
		}
		return medicalReportList;
	}

	public void handleRelativeLayout(RelativeLayout relativeLayout) {
		// Requires currRelativeLayout to be set, which initPatientHead does for the first cell.
		// The old cell is cleared before the new one is highlighted.
		currRelativeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.head_green_sel));
		currRelativeLayout = relativeLayout;
	}

	public Long getCurrentPatientId() {
		return currentPatientId;
	}

	// 除了数据上的增加，界面上也要增加
	public void addMedicalReport(MedicalReport medicalReport) {
		// Requires a completed load so that both the list and the adapter exist. The counter keeps
		// the current page: on page 2 of three reports, adding one shows "2/4".
		medicalReportList.add(medicalReport);
		medicalReportPagerAdapter.notifyDataSetChanged();
		indexText.setText(new StringBuilder().append(viewPager.getCurrentItem() + 1).append("/").append(medicalReportList.size()));
		initViewPagerChangeListener();
	}

	// 除了数据上的删除，界面上也要删除
	public void deleteMedicalReport(final Long medicalReportId, final int postition) {
		// The index postition is applied to medicalReportList when the worker runs, and the item
		// is removed only when the server call returns true.
		final AlertDialog.Builder builder = new AlertDialog.Builder(MedicalReportActivity.this);
		builder.setPositiveButton(R.string.soft_btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				processProgress = ProgressDialog.show(MedicalReportActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
				new Thread() {
					@Override
					public void run() {
						try {
							result = 1;
							boolean flag = HealthDataApi.healthRemove(user, medicalReportId);
							if (flag) {
								medicalReportList.remove(postition);
							}
						} catch (HttpHostConnectException e) {
							e.printStackTrace();
							result = -10;
						} catch (Exception e) {
							e.printStackTrace();
							// Unexpected failures use 500 here rather than 0; the handler shows
							// the same network message for both.
							result = 500;
						}

						// Message 2 rebuilds the adapter from the updated list, so after a delete
						// the pager goes back to the first page.
						Message message = xHandler.obtainMessage(2);
						message.sendToTarget();
					}
				}.start();
			}
		});

		builder.setNegativeButton(R.string.soft_btn_cancle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setMessage(R.string.msg_user_delete_report);
		builder.show();
	}
}
