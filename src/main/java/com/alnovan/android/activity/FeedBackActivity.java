/*
 * Collects a feedback text and an optional contact, which must be a mobile number or an email
 * address. It checks the input, then posts it through FeedBackDateApi on a worker thread. The
 * worker stores the returned status in result and posts a runnable to handler, which shows a
 * success toast or an alert on the main thread. A status of 1 also closes the screen. A progress
 * dialog covers the request and is dismissed whether or not the request succeeds.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.ActivityUtil;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.FeedBack;
import com.alnovan.android.netapi.FeedBackDateApi;
import com.alnovan.android.support.ProcessResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.HttpHostConnectException;

public class FeedBackActivity extends Activity {
	EditText feedbackinfo_et, feedbackmail_et;
	private Handler handler = new Handler();
	private FeedBack feedBack;
	private String userType = "";
	private ProgressDialog processProgress;
	private Button topBtn;
	private ProcessResult processResult;
	private int result = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ActivityUtil.addActivity(this);
		userType = getIntent().getStringExtra("userType");

		processResult = ProcessResult.getInstants(this);

		feedbackinfo_et = (EditText) findViewById(R.id.feedbackinfo_et);
		feedbackmail_et = (EditText) findViewById(R.id.feedbackmail_et);

		topBtn = (Button) findViewById(R.id.btn_save);

		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtil.isEmpty(userType)) {
					FeedBackActivity.this.finish();
				} else {
					onBackPressed();
				}
			}
		});
		topBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String feedBackInfo = feedbackinfo_et.getText().toString();
				String feedBackMail = feedbackmail_et.getText().toString();
				// The email pattern is compiled on every click, and the matcher is used only when
				// a contact was entered.
				Pattern p = Pattern.compile(StringUtil.ISEMAIL);
				Matcher m = p.matcher(feedBackMail);
				// The checks run in order: empty text first, then a malformed contact, then text
				// over 100 characters. For example, 120 characters with a valid email fail only
				// the length check.
				if (StringUtil.isEmpty(feedBackInfo)) {
					Toast.makeText(FeedBackActivity.this, R.string.feedback_note_msg, Toast.LENGTH_SHORT).show();
				} else if (!StringUtil.isEmpty(feedBackMail) && !(StringUtil.isMobileNO(feedBackMail) || m.matches())) {
					// 联系方式须为手机号或邮箱
					Toast.makeText(FeedBackActivity.this, R.string.feedback_not_msg, Toast.LENGTH_SHORT).show();
				} else if (feedBackInfo.length() > 100) {
					Toast.makeText(FeedBackActivity.this, R.string.suggjust_toolong_msg, Toast.LENGTH_SHORT).show();
				} else {
					// The feedback object is built and the dialog shown only after every check
					// passes.
					feedBack = new FeedBack();
					processProgress = ProgressDialog.show(FeedBackActivity.this, "",
							getResources().getString(R.string.msg_operate_processing_alert), true);
					feedBack.setContent(feedBackInfo);
					feedBack.setEmail(feedBackMail);
					new Thread(new Runnable() {
						String msgContent;
						public void run() {
							// result starts at 0 for each submission, so any value the API returns
							// other than 1, -10 or 500 ends in the generic 500 alert.
							result = 0;
							msgContent = getResources().getString(R.string.msg_feedback_success);
							try {
								result = FeedBackDateApi.postFeedBackDate(feedBack);
							} catch (HttpHostConnectException hhce) {
								hhce.printStackTrace();
								result = -10;
							} catch (Exception e) {
								e.printStackTrace();
								result = 500;
							} finally {
								// The finally block runs on both success and failure, so the
								// dialog is dismissed and the outcome reported either way.
								processProgress.dismiss();
								handler.post(new Runnable() {
									public void run() {
										if (result == 500) {
											processResult.showAlert(500);
										} else if (result == -10) {
											processResult.showAlert(-10);
										} else if (result == 1) {
											// Only a result of 1 shows the success text.
											Toast.makeText(FeedBackActivity.this, msgContent, Toast.LENGTH_SHORT).show();
										} else {
											processResult.showAlert(500);
										}
									}
								});
								// Only status 1 closes the screen; any failure leaves the typed
								// text in place for another attempt.
								if (1 == result) {
									FeedBackActivity.this.finish();
								}
							}
						}
					}).start();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// On every resume, the title is set and the back icon is shown and set to close the
		// screen.
		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);
		topBarTextView.setText(R.string.feedback_title);
		topBarTextView.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				FeedBackActivity.this.finish();
			}
		});
		super.onResume();
	}

}
