/*
 * Lets the user pick a shop address by keyword search. The city label starts from a one-shot
 * location fix or from a saved "city_key", and the search is limited to the region in that label.
 * doSearchQuery shows a progress dialog and starts an asynchronous POI search. onPoiSearched
 * closes the dialog, rebuilds the list and sets up a tap handler. Tapping a result saves its
 * snippet, longitude, latitude and the label text under keys that AuthenticationTwoAty reads in
 * onResume, then closes the screen.
 */
package com.alsavo.zbptsj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.activity.location.MainActivity;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 申请地址入驻
 * 
 */
public class AuthenticationSeekAty extends BaseAty implements PoiSearch.OnPoiSearchListener {

	@ViewInject(R.id.tv_seek_one)
	private TextView tv_seek_one;

	@ViewInject(R.id.lv_seek_one)
	private ListView lv_seek_one;

	@ViewInject(R.id.iw_seek_one)
	private TextView iw_seek_one;

	@ViewInject(R.id.input_edittext)
	private EditText mKeywordText;
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	/**
	 * Starts with a default city and is replaced by the saved city in onResume; the query reads
	 * the label text, not this field.
	 */
	private String city = "北京";
	private PoiResult poiResult;
	private int seek = 0;
	private String keyWord = "";
	private int currentPage = 0;
	private ProgressDialog progDialog = null;
	String mCityKey;
	/**
	 * Holds the POI list from the most recent successful search and stays null until one succeeds.
	 */
	private ArrayList<PoiItem> items;

	/**
	 * Null until initLocation runs from requestData, which is why onDestroy checks it before
	 * releasing it.
	 */
	public AMapLocationClient locationClient = null;

	/**
	 * Single-shot location fills the city label with the reported province; a fix without a
	 * province leaves the label as it is, so the search region stays a place, and says so in a toast.
	 */
	public AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			if (loc != null && !"".equals(loc.getProvince())) {
				tv_seek_one.setText(loc.getProvince());
			} else {
				Toast.makeText(AuthenticationSeekAty.this, "定位失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	@OnClick({ R.id.iw_seek_one, R.id.tv_seek_one })
	public void onClick(View v) {
		// The back icon closes the screen. The city label opens MainActivity, and when this screen
		// resumes, onResume applies whatever "city_key" then holds.
		switch (v.getId()) {
		case R.id.iw_seek_one:
			finish();
			break;
		case R.id.tv_seek_one:
			seek = 6;
			Intent intent = new Intent(AuthenticationSeekAty.this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty saved value leaves both the label and the city field unchanged.
		mCityKey = SharedPloginUtils.getValue(this, "city_key", "");
		if (!mCityKey.equals("")) {
			tv_seek_one.setText(mCityKey);
			city = mCityKey;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_seek_authentication;
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
		// The label gets a default before location starts; the location callback may replace it
		// with the reported province later.
		tv_seek_one.setText("北京");
		initLocation();
		mKeywordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the IME send action and an Enter key event start a search. The event is
				// null for plain IME actions, hence the null check. Returning true consumes the
				// event, so the editor does nothing further with it.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchButton();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	// 初始化定位
	private void initLocation() {
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationClient.setLocationOption(getDefaultOption());
		locationClient.setLocationListener(locationListener);
		locationClient.startLocation();
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.onDestroy();
		}
		super.onDestroy();
	}

	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置定位模式为高精度
		mOption.setGpsFirst(false); // 设置是否gps优先
		mOption.setHttpTimeOut(30000); // 设置网络请求超时时间为30秒
		mOption.setInterval(2000); // 设置定位间隔为2秒
		mOption.setNeedAddress(true); // 设置是否返回逆地理地址信息
		mOption.setOnceLocation(true); // 设置是否单次定位
		mOption.setOnceLocationLatest(false); // 设置是否等待wifi刷新
		// This setter is static, so the protocol choice applies to every location client in the
		// process, not just to this option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); // 设置网络请求的协议为HTTP
		return mOption;
	}

	/**
	 * 点击搜索按钮
	 */
	protected void searchButton() {
		// Only an exactly empty string is rejected; a keyword of only spaces is still searched.
		keyWord = mKeywordText.getText().toString();
		if ("".equals(keyWord)) {
			Toast.makeText(AuthenticationSeekAty.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
		} else {
			doSearchQuery();
		}
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		showSearchProgressDialog();// 显示进度框
		// Each search starts again from the first page. With a page size of 10, at most ten
		// results are listed, and no other page is requested here.
		currentPage = 0;
		// The search region is whatever the label shows, whether a saved city, the default or a
		// located province.
		query = new PoiSearch.Query(keyWord, "", tv_seek_one.getText().toString());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
		query.setPageSize(10);// 设置每页最多返回多少条poiitem

		query.setPageNum(currentPage);// 设置查第一页

		// Results are restricted to the region in the label, so a province there narrows them.
		query.setCityLimit(true);

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The dialog is closed before the result code is checked, so it also closes when the
		// search fails.
		dismissSearchProgressDialog();// 隐藏对话框
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// For any code other than success, the previous list, its adapter and its tap handler stay
		// as they were.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			// Kept in a field so the click handler indexes the same list the adapter shows; list
			// position equals index here. A failed search (null result) keeps the list shown.
			items = result.getPois();
			SimpleAdapter aAdapter;
			int count = items.size();
			for (int i = 0; i < count; i++) {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", items.get(i).getTitle());
				map.put("address", items.get(i).getSnippet());
				map.put("latip", items.get(i).getLatLonPoint().getLongitude() + "");
				map.put("latip", items.get(i).getLatLonPoint().getLatitude() + "");
				rows.add(map);

			}
			// Only "name" and "address" are bound to the row's two text views; the "latip" entry
			// goes into the row map but is not shown.
			aAdapter = new SimpleAdapter(getApplicationContext(), rows, R.layout.item_seek,
					new String[] { "name", "address" }, new int[] { R.id.tv_seek_one, R.id.tv_seek_two });
			lv_seek_one.setAdapter(aAdapter);
			aAdapter.notifyDataSetChanged();
			lv_seek_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// These four keys are read by AuthenticationTwoAty in onResume; it clears
					// "getsnippet_key" after reading it.
					SharedPloginUtils.putValue(AuthenticationSeekAty.this, "getsnippet_key",
							items.get(position).getSnippet());
					SharedPloginUtils.putValue(AuthenticationSeekAty.this, "getlongitude_key",
							items.get(position).getLatLonPoint().getLongitude() + "");
					SharedPloginUtils.putValue(AuthenticationSeekAty.this, "getlatitude_key",
							items.get(position).getLatLonPoint().getLatitude() + "");
					SharedPloginUtils.putValue(AuthenticationSeekAty.this, "city_key", tv_seek_one.getText().toString());
					finish();
				}
			});
		}
	}

	/**
	 * 显示进度框
	 */
	private void showSearchProgressDialog() {
		// One dialog is reused across searches. It cannot be cancelled, so it stays up until
		// onPoiSearched dismisses it.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}

		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("正在搜索:\n" + keyWord);
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void dismissSearchProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
}
