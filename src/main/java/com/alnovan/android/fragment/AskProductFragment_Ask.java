/*
 * Shows a layout with one phone button that starts a call when tapped. onCreateView inflates the
 * layout and keeps the view; onActivityCreated then reads the cached login user and the
 * application object, finds the button in that view and attaches the click listener. The listener
 * reads the application's location data at tap time to choose the number.
 */
package com.alnovan.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.User;

/** 
* @Description: 提问
 */
public class AskProductFragment_Ask extends Fragment {
	private Button btn_phone;
	private FragmentActivity activity;
	private View view;
	private User user;
	private UyaoApplication app;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_ask_product_for_ask,container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initComponents and registerListener rely on activity and app set here and on view from
		// onCreateView, so these steps come first.
		activity = getActivity();
		user = (User) AppCache.get("LOGININFO_OBJ", activity);
		app = (UyaoApplication)activity.getApplication();
		initComponents();
		registerListener();
		
	}
	private void initComponents() {
		btn_phone = (Button) view.findViewById(R.id.btn_phone);
	}
		
	private void registerListener() {
		btn_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The default store's tel is dialled only when that store exists and its tel is
				// neither null nor empty; otherwise the fixed service number is used. ACTION_CALL
				// places the call directly rather than opening the dialer.
				if(app.locData.getDefaultDrugStores() == null || app.locData.getDefaultDrugStores().getTel() == null || app.locData.getDefaultDrugStores().getTel().equals("")){
					// 拨打客服电话
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:400-000-0000"));
					activity.startActivity(intent);

				}else{
					// 拨打默认门店电话
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ app.locData.getDefaultDrugStores().getTel()));
					activity.startActivity(intent);
				}
			}
		});	
	}
}
