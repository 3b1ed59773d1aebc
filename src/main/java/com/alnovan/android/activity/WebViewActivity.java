/*
 * Shows a web page in a WebView under a title bar, taking the title and URL from the launch
 * extras. onCreate sets up the views and listeners, turns on JavaScript and zoom, and works out
 * type, title and newsId. A present newsId builds a news URL from its Base64 form; otherwise
 * urlStr is loaded as given. A WebViewClient shows a progress dialog when each page starts and
 * dismisses it when the page finishes or fails. The Back key and the back image both finish, and
 * for coupon pages they first set result 125 with couponState.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.valberen.android.R;
import com.alnovan.android.common.ActivityUtil;
import com.alnovan.android.common.Base64;
import com.alnovan.android.common.LogFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewActivity extends Activity {

    private WebView webView;
    private TextView topBarTextView;
    private ImageView iv;
    LogFactory logger = LogFactory.getLogger(WebViewActivity.class);
    private ProgressDialog processProgress;
    private String newsId;
    private String type;
    private String title = "";
    private String urlStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ActivityUtil.addActivity(this);
        initComponent();
        registerListener();

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // 开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        // 设置，支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // Runs after built-in zoom is enabled, so pinch zoom still works while the on-screen zoom
        // buttons are hidden.
        setZoomControlGone(webView);
        webView.requestFocus();

        Intent it = getIntent();
        type = it.getStringExtra("type");
        newsId = it.getStringExtra("newsId");
        title = it.getStringExtra("title");
        urlStr = it.getStringExtra("urlStr");
        // The about types and register_user_agreement clear newsId so urlStr is loaded as passed;
        // the coupon and advertisement types, and any other type, keep the extras read above.
        if ("about1".equals(type)) {
            newsId = "";
            title = this.getResources().getString(R.string.titile_about_buy_medicine_assistant);
        } else if ("about2".equals(type)) {
            newsId = "";
            title = this.getResources().getString(R.string.titile_privacy_policy);
        } else if ("about3".equals(type)) {
            newsId = "";
            title = this.getResources().getString(R.string.titile_service_mode);
        } else if ("about4".equals(type)) {
            newsId = "";
            title = this.getResources().getString(R.string.titile_contact_us);
        } else if ("coupon".equals(type)) {
            newsId = it.getStringExtra("newsId");
        } else if ("advertisement0".equals(type)) {
            newsId = it.getStringExtra("newsId");

        } else if ("advertisement1".equals(type)) {
            newsId = it.getStringExtra("newsId");
        }

        else if ("register_user_agreement".equals(type)) {
            newsId = "";
            title = "示例用户协议";
        }

        // A missing title becomes empty text rather than null in the top bar.
        if (title == null || title.equals("")) {
            title = "";
        }
        topBarTextView.setText(title);

        // A non-empty newsId replaces urlStr: its GBK bytes are Base64-encoded into the query, and
        // if GBK is unsupported the method returns before loading anything.
        if (newsId != null && !newsId.equals("")) {
            try {
                urlStr = "http://www.pharmacy.example/api_news_showNewsDetail.ac?newsId="
                        + Base64.encode(newsId.getBytes("GBK"));
            } catch (UnsupportedEncodingException e1) {
                return;
            }
        }
        // The client is set before loadUrl, so the first page's start and finish already go
        // through these callbacks.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap loadedIcon) {
                // A redirect starts a page again: the dialog already shown goes first.
                if (processProgress != null) {
                    processProgress.dismiss();
                }
                processProgress = ProgressDialog
                        .show(WebViewActivity.this, "", getResources().getString(
                                R.string.msg_operate_processing_alert), true);
                super.onPageStarted(view, url, loadedIcon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                logger.d("", "onPageFinished....");
                // If the first dismiss throws, it is tried once more; a second failure is only
                // logged.
                try {
                    processProgress.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        processProgress.dismiss();
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                logger.d("", "+++++");
                processProgress.dismiss();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, SslError error) {
                processProgress.dismiss();
                // 证书无效时不加载页面
                handler.cancel();
            }
        });

        logger.d("", "url:" + urlStr);
        webView.loadUrl(urlStr);

    }

    private void initComponent() {
        topBarTextView = (TextView) findViewById(R.id.topbar_name);
        topBarTextView.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.webView);
        iv = (ImageView) findViewById(R.id.back_img);
        iv.setVisibility(View.VISIBLE);

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press acts; repeats from a held Back key are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if ("coupon".equals(type)) {
                Intent it = new Intent();
                // couponState is sent back from the launch intent, defaulting to 0, under result
                // code 125, just as the back image does.
                it.putExtra("couponState", getIntent().getIntExtra("couponState", 0));
                WebViewActivity.this.setResult(125, it);
            }
            WebViewActivity.this.finish();
        }
        return false;
    }

    private void registerListener() {
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if ("coupon".equals(type)) {
                    Intent it = new Intent();
                    it.putExtra("couponState", getIntent().getIntExtra("couponState", 0));
                    WebViewActivity.this.setResult(125, it);
                }
                WebViewActivity.this.finish();
            }
        });
    }

    /**
     * Hides the zoom buttons by replacing WebView's private mZoomButtonsController with one whose
     * controls are GONE. If that field does not exist, it calls
     * WebSettings.setDisplayZoomControls(false) through reflection instead. Any other error is
     * printed and the default controls stay.
     */
    public void setZoomControlGone(WebView view) {
        Field field;
        try {
            field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            // Field ZoomButtonsController not found in
            // android.webkit.WebView
            Class<WebSettings> classType = WebSettings.class;
            Method methodTemp = null;
            try {
                methodTemp = classType.getMethod("setDisplayZoomControls", boolean.class);
                methodTemp.invoke(view.getSettings(), false);
            } catch (SecurityException e1) {
                e.printStackTrace();
            } catch (NoSuchMethodException e1) {
                e.printStackTrace();
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
    }
}
