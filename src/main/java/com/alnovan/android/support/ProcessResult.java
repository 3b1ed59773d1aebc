/*
 * Shows a status panel with an icon and text inside an activity. showAlert inflates the
 * vs_procResult ViewStub on first use, caches its icon and text views, sets text and image for the
 * result code, and makes the panel visible. hideAlert hides it. Each getInstants call makes a new
 * instance, so the cache belongs to one instance.
 */
package com.alnovan.android.support;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberen.android.R;

/**
 * 加载提示信息
 */
public class ProcessResult{
	private View ll_procResult;//提示信息
	private ImageView iv_msgIco;//ico
	private TextView tv_msgContent;//提示内容
	private Activity activity;

	private ProcessResult(Activity activity){
		this.activity = activity;
	}
	public static ProcessResult getInstants(Activity activity){
		return new ProcessResult(activity);
	}
	public void showAlert(int resultCode){
		// A ViewStub can be inflated only once, so the inflated panel and its child views are kept
		// and reused.
		if (ll_procResult == null) {
			ViewStub vstub = (ViewStub) activity.findViewById(R.id.vs_procResult);
			ll_procResult = vstub.inflate();
			iv_msgIco = (ImageView) ll_procResult.findViewById(R.id.iv_msgIco);
			tv_msgContent = (TextView) ll_procResult.findViewById(R.id.tv_msgContent);
		}
		// Codes other than 500, -10 and 2 keep the previous text and icon, or the layout's
		// defaults on the first call, but still show the panel.
		if(500 == resultCode){
			tv_msgContent.setText(R.string.msg_abnormal_network);
			iv_msgIco.setImageResource(R.drawable.ic_pro_error);
		}else if(-10 == resultCode ){
			tv_msgContent.setText(R.string.msg_abnormal_net2work);
			iv_msgIco.setImageResource(R.drawable.ic_pro_cut);
		}else if(2 == resultCode){
			tv_msgContent.setText(R.string.msg_abnormal_nodata);
			iv_msgIco.setImageResource(R.drawable.ic_pro_null);
		}
		ll_procResult.setVisibility(View.VISIBLE);
	}
	public void hideAlert(){
		// Before the first showAlert nothing is inflated, so this does nothing.
		if (ll_procResult != null)
			ll_procResult.setVisibility(View.GONE);
	}
}
