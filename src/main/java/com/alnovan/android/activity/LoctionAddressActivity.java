/*
 * Picks a location. An empty box shows the cached history addresses, and typed text is geocoded
 * with the platform Geocoder for up to ten matches. On SDK 33 and later the lookup uses the
 * listener form; before that it runs on a worker thread. sendResult converts the matches to
 * AddressInfo and posts them to searchHandler. The handler drops results whose keyword no longer
 * equals the box text, so late lookups cannot overwrite newer ones.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.adapter.HistoryLoctionAddressAdapter;
import com.alnovan.android.adapter.LoctionAddressAdapter;
import com.alnovan.android.common.ActivityUtil;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.AddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换定位地址
 * 输入地名，从地理编码的匹配结果中选一个，或从历史地址中选一个；所选地址由适配器以400返回。
 */
public class LoctionAddressActivity extends Activity {

	/**
	 * Upper bound of matches asked for in each lookup.
	 */
	private static final int MAX_RESULTS = 10;

	private AutoCompleteTextView keyWorldsView;
	private ListView sreach_list;
	private ListView histoyr_address;
	/**
	 * Backs searchAdapter. It is changed only on the main thread, in afterTextChanged and
	 * searchHandler.
	 */
	private List<AddressInfo> searchList = new ArrayList<AddressInfo>();
	private LoctionAddressAdapter searchAdapter;
	private Geocoder geocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loction_address);
		ActivityUtil.addActivity(this);

		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);
		topBarTextView.setVisibility(View.VISIBLE);
		topBarTextView.setText(R.string.loction_address);
		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		geocoder = new Geocoder(this);
		keyWorldsView = (AutoCompleteTextView) findViewById(R.id.addressTextViewLocation);
		sreach_list = (ListView) findViewById(R.id.sreach_list);
		histoyr_address = (ListView) findViewById(R.id.histoyr_address);

		// 历史地址
		@SuppressWarnings("unchecked")
		List<AddressInfo> historyList = (List<AddressInfo>) AppCache.get("MyHistoryLoctionAddress", this);
		histoyr_address.setAdapter(new HistoryLoctionAddressAdapter(historyList, this,
				R.layout.listitem_loction_address_history, keyWorldsView));

		searchAdapter = new LoctionAddressAdapter(searchList, this, R.layout.listitem_loction_address, keyWorldsView);
		sreach_list.setAdapter(searchAdapter);

		keyWorldsView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including each typed character, starts a new lookup.
				String keyWord = s.toString().trim();
				// 没有输入时显示历史地址，有输入时显示匹配的地址
				if (keyWord.equals("")) {
					// Together with the keyword check in searchHandler, this means a lookup still
					// running when the box is emptied is discarded.
					searchList.clear();
					searchAdapter.notifyDataSetChanged();
					sreach_list.setVisibility(View.GONE);
					histoyr_address.setVisibility(View.VISIBLE);
				} else {
					sreach_list.setVisibility(View.VISIBLE);
					histoyr_address.setVisibility(View.GONE);
					searchAddress(keyWord);
				}
			}
		});
	}

	/**
	 * 用系统的地理编码查找地名
	 */
	private void searchAddress(final String keyWord) {
		// The listener form of getFromLocationName exists only from API 33. The blocking form used
		// below must stay off the main thread, hence the worker thread.
		if (Build.VERSION.SDK_INT >= 33) {
			geocoder.getFromLocationName(keyWord, MAX_RESULTS, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					sendResult(keyWord, addresses);
				}

				@Override
				public void onError(String errorMessage) {
					// On error an empty list is posted, which clears the matches shown for that
					// keyword.
					sendResult(keyWord, null);
				}
			});
		} else {
			new Thread() {
				public void run() {
					List<Address> addresses = null;
					try {
						// Any exception leaves addresses null, so an empty list is shown.
						addresses = geocoder.getFromLocationName(keyWord, MAX_RESULTS);
					} catch (Exception e) {
						e.printStackTrace();
					}
					sendResult(keyWord, addresses);
				}
			}.start();
		}
	}

	private void sendResult(String keyWord, List<Address> addresses) {
		List<AddressInfo> result = new ArrayList<AddressInfo>();
		if (addresses != null) {
			for (Address address : addresses) {
				AddressInfo info = new AddressInfo();
				// Uses the first address line when one exists (the max index is -1 when there are
				// none); otherwise the feature name.
				info.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0)
						: address.getFeatureName());
				// Coordinates are stored as decimal strings made by string concatenation.
				info.setLatitude(address.getLatitude() + "");
				info.setLongitude(address.getLongitude() + "");
				result.add(info);
			}
		}
		// The list travels in obj with what 1 and the keyword in the data bundle. Targeting
		// searchHandler lets this run from any thread.
		Message msg = searchHandler.obtainMessage(1, result);
		msg.getData().putString("keyWord", keyWord);
		searchHandler.sendMessage(msg);
	}

	private Handler searchHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// 只显示与当前输入一致的那次查找结果
			if (isFinishing() || !keyWorldsView.getText().toString().trim().equals(msg.getData().getString("keyWord"))) {
				return;
			}
			searchList.clear();
			searchList.addAll((List<AddressInfo>) msg.obj);
			searchAdapter.notifyDataSetChanged();
		}
	};
}
