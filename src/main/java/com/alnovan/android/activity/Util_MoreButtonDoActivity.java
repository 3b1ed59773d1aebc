/*
 * Shows up to six option buttons labelled from the "btnStr" string-array extra and returns the
 * label the user taps. onCreate reads the extra before initComponent so the labels exist when the
 * buttons are filled. initComponent labels the buttons in order and hides the unused ones, and
 * registerListener wires the background and cancel button to close with no result. A tapped option
 * sets result code 2 with its label under "result" and finishes.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valberen.android.R;

import java.util.ArrayList;
import java.util.List;

public class Util_MoreButtonDoActivity extends Activity {
    private Activity activity;
    String[] btnStr;

    private LinearLayout ll_all;
    private Button btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_cancel;

    private List<Button> buttonList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_button_do);
        activity = this;
        // May be null when the caller sends no array; initComponent turns null into an empty
        // array, so every option button is hidden.
        btnStr = getIntent().getStringArrayExtra("btnStr");
        initComponent();
        registerListener();
    }

    private void initComponent() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        btn_1 = (Button) findViewById(R.id.btn_1);
        btn_2 = (Button) findViewById(R.id.btn_2);
        btn_3 = (Button) findViewById(R.id.btn_3);
        btn_4 = (Button) findViewById(R.id.btn_4);
        btn_5 = (Button) findViewById(R.id.btn_5);
        btn_6 = (Button) findViewById(R.id.btn_6);

        // The list order fixes which label each button shows: btnStr[0] goes to btn_1, btnStr[1]
        // to btn_2, and so on.
        buttonList = new ArrayList<Button>();
        buttonList.add(btn_1);
        buttonList.add(btn_2);
        buttonList.add(btn_3);
        buttonList.add(btn_4);
        buttonList.add(btn_5);
        buttonList.add(btn_6);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        if (btnStr == null) {
            btnStr = new String[0];
        }
        // Labels past the sixth are ignored; with a three-item array, btn_1 to btn_3 are shown and
        // btn_4 to btn_6 are GONE, so they take no space and get no listener.
        for (int i = 0; i < buttonList.size(); i++) {
            if (i < btnStr.length) {
                buttonList.get(i).setText(btnStr[i]);
                buttonList.get(i).setVisibility(View.VISIBLE);
                buttonList.get(i).setOnClickListener(new ButtonOnClickListener(i));
            } else {
                buttonList.get(i).setVisibility(View.GONE);
            }
        }
    }

    private void registerListener() {
        // Tapping the backdrop or cancel finishes without calling setResult, so the caller gets
        // the default canceled result.
        ll_all.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Keeps the button's position so the click returns the matching label; index is always below
     * btnStr.length because only visible buttons get a listener.
     */
    public class ButtonOnClickListener implements OnClickListener {
        private int index = 0;

        public ButtonOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("result", btnStr[index]);
            setResult(2, intent);
            finish();
        }
    }
}
