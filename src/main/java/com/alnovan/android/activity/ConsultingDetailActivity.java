/*
 * Shows the details of one consultation request, identified by the "seekAdviceId" extra (0 if
 * absent). init finds the views, shows a progress dialog and starts a background thread that runs
 * getItems. That thread then sends a message to xHandler, which shows an alert for a failure code
 * or fills the views through setData, and then closes the dialog. The fields result, mAdvice and
 * patient are written by the worker and read by the handler, so the handler depends on getItems
 * having returned first.
 */
package com.alnovan.android.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.common.SizeUtil;
import com.alnovan.android.domain.GuestAskForAdvice;
import com.alnovan.android.domain.Patient;
import com.alnovan.android.netapi.ReplyForAdviceApi;
import com.alnovan.android.support.ProcessResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

@SuppressLint("NewApi")
public class ConsultingDetailActivity extends FrameActivity_New {
    LogFactory logger = LogFactory.getLogger(ConsultingDetailActivity.class);
    private Patient patient;
    private TextView quest, symptom, patientSex, patientAge, patientRemark;
    private LinearLayout imageListLL;
    private Long seekAdviceId;
    private ProcessResult processResult;
    private ProgressDialog processProgress;

    private TextView picHintTv;
    /**
     * Status of the last load: 1 means no error, -10 a failed connection to the host, and 500 any
     * other exception. xHandler picks the alert from this value.
     */
    private int result = 1;
    private GuestAskForAdvice mAdvice;

    private int rs = 999;
    private Boolean itemsFlag = false;

    private Handler handler = new Handler();

    protected void init(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_consultingdetail);

        initComponents();

        seekAdviceId = getIntent().getLongExtra("seekAdviceId", 0);

        processResult = ProcessResult.getInstants(this);
        processProgress = ProgressDialog.show(this, "",
                getResources().getString(R.string.msg_operate_processing_alert),
                true);

        // The network call runs off the main thread. The empty Message only signals completion,
        // because the handler reads the results from fields.
        new Thread() {
            public void run() {
                mAdvice = getItems();
                Message msgMessage = new Message();
                xHandler.sendMessage(msgMessage);
            }
        }.start();

    }

    private void initComponents() {
        quest = (TextView) findViewById(R.id.guestDetail_quest);
        symptom = (TextView) findViewById(R.id.guestDetail_sympton);
        patientSex = (TextView) findViewById(R.id.guestDetail_guestSex);
        patientAge = (TextView) findViewById(R.id.guestDetail_guestAge);
        patientRemark = (TextView) findViewById(R.id.guestDetail_guestRemark);

        imageListLL = (LinearLayout) findViewById(R.id.guestDetail_ImageList);

        picHintTv = (TextView) findViewById(R.id.picHintTv);

    }

    /**
     * This handler is created on the main thread when the activity is built, so handleMessage runs
     * there and can update views. Error codes are checked before mAdvice, and a call that yields
     * no advice also shows alert 500. The progress dialog is dismissed in every branch.
     */
    private Handler xHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (result == 500) {
                processResult.showAlert(500);
            } else if (result == -10) {
                processResult.showAlert(-10);
            } else {
                if (mAdvice == null) {
                    rs = 0;
                    processResult.showAlert(500);
                } else {
                    setData(seekAdviceId, mAdvice);
                }

            }
            processProgress.dismiss();
        }
    };

    private GuestAskForAdvice getItems() {
        GuestAskForAdvice mAdvice = null;
        // result is reset to 1 before each attempt so that an earlier failure code does not carry
        // over.
        result = 1;
        try {
            patient = new Patient();
            // ShowAdviceDetails fills the new Patient, including its advice list. When it returns
            // true, the first element of that list is taken as the advice. When it returns false,
            // null is returned and result stays 1.
            boolean returnFlag = ReplyForAdviceApi.ShowAdviceDetails(patient, user, seekAdviceId);
            if (returnFlag) {
                List<GuestAskForAdvice> list = new ArrayList<GuestAskForAdvice>();
                mAdvice = (GuestAskForAdvice) patient.getAdviceList().get(0);
            }
        } catch (HttpHostConnectException e) {
            result = -10;
        } catch (Exception e) {
            result = 500;
        }
        return mAdvice;
    }

    private void setData(Long seekAdviceId, final GuestAskForAdvice mAdvice) {
        quest.setText(mAdvice.getQuestion());
        symptom.setText(mAdvice.getSymptom());
        // Thumbnails are built only when both the base image URL and the name list exist. Each
        // image becomes a 100×80 dp ImageView inside its own RelativeLayout with a 20-pixel right
        // margin, added to imageListLL in list order.
        if (mAdvice.getImageUrl() != null && mAdvice.getImageNameList() != null) {
            List<RelativeLayout> dd = new ArrayList<RelativeLayout>();
            List<String > imageNameList = mAdvice.getImageNameList();
            for (int i = 0; i < imageNameList.size(); i++) {
                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setTag(imageNameList.get(i));
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                rlp.setMargins(0, 0, 20, 0);
                relativeLayout.setLayoutParams(rlp);

                RelativeLayout.LayoutParams imRL = new RelativeLayout.LayoutParams(
                        SizeUtil.dip2px(this, 100),
                        SizeUtil.dip2px(this, 80));

                ImageView ivTemp = new ImageView(this);
                // The view id is the image's index in the name list; for example, the third image
                // gets id 2.
                ivTemp.setId(i);
                ivTemp.setLayoutParams(imRL);
                // The image address is the base URL and the file name joined by a slash; for
                // example, base img and name a.jpg give img/a.jpg.
                ImageLoaderHelper.displayImage(
                        mAdvice.getImageUrl() + "/"
                                + mAdvice.getImageNameList().get(i), ivTemp);

                logger.i("uyao", "pic:" + mAdvice.getImageUrl() + "/"
                        + mAdvice.getImageNameList().get(i));

                relativeLayout.addView(ivTemp);
                relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL
                        + Gravity.CENTER_VERTICAL);
                imageListLL.addView(relativeLayout);


                // Tapping any thumbnail opens ImagePagerActivity with the whole name list and the
                // base URL, not the position of the tapped image.
                ivTemp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ConsultingDetailActivity.this,ImagePagerActivity.class);
                        intent.putExtra("fileNames",(Serializable) mAdvice.getImageNameList());
                        intent.putExtra("url",mAdvice.getImageUrl());
                        startActivity(intent);
                    }
                });
            }
        } else {
            // The hint replaces the image strip only when the name list is null. A null base URL
            // with a non-null list leaves both views as the layout set them.
            if (mAdvice.getImageNameList() == null) {
                picHintTv.setVisibility(View.VISIBLE);
                imageListLL.setVisibility(View.GONE);
            }
        }
        // Sex is parsed from its string form: 1 shows sexM, 2 shows sexF, and any other number
        // leaves the text unchanged.
        if (Integer.parseInt(patient.getSex().toString()) == 1) {
            patientSex.setText(getResources().getString(R.string.sexM));
        } else if (Integer.parseInt(patient.getSex().toString()) == 2) {
            patientSex.setText(getResources().getString(R.string.sexF));
        }

        patientAge.setText(patient.getAge().toString());

        patientRemark.setText(patient.getRemark());

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The back key finishes the screen on its down event and is reported as handled. Other
        // keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * 导航栏回退事件监听
     */
    protected void onResume() {
        // The title and back button are applied again on each resume. The back button only
        // finishes and sets no result.
        TextView topBarTextView = (TextView) this
                .findViewById(R.id.topBarTextView);
        topBarTextView.setText(R.string.guestAdviceDetailsTitle);
        topBarTextView.setVisibility(View.VISIBLE);

        ImageView topBarBackBtn = (ImageView) this
                .findViewById(R.id.nav_left);

        topBarBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        topBarBackBtn.setVisibility(View.VISIBLE);

        super.onResume();
    }
}
