/*
 * Picks a city: requestData asks for the city library, the reply's "data" field becomes the rows
 * shown by region_name, and a tap stores that row's name and closes the screen. A failed request
 * shows the server's message as a toast.
 */
package com.alsavo.zbptsj.activity.location;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择城市: the chosen name is kept as "city_key", which AuthenticationSeekAty reads on resume.
 */
public class MainActivity extends BaseAty {
	@ViewInject(R.id.tv_set_title)
	private TextView tv_set_title;
	@ViewInject(R.id.lv_choose)
	private ListView lv_choose;
	@ViewInject(R.id.tv_choose_empty)
	private TextView tv_choose_empty;
	/**
	 * Null until the city reply is parsed; the click listener reads it, which works only because
	 * there are no rows to tap before then.
	 */
	private ArrayList<Map<String, String>> list;

	@OnClick({ R.id.tv_set_title })
	public void onClick(View v) {
		finish();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_choose_list;
	}

	@Override
	protected void initialized() {
		tv_set_title.setText("选择城市");
		lv_choose.setEmptyView(tv_choose_empty);
		lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPloginUtils.putValue(MainActivity.this, "city_key", list.get(position).get("region_name"));
				finish();
			}
		});
	}

	@Override
	protected void requestData() {
		showProgressDialog();
		mReleaseChen.CityCoding(this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Matched by the URL's ending, so any reply whose path ends in /cityLibrary is handled
		// here; a non-success flag leaves the list empty and the empty view showing.
		if (requestUrl.endsWith("/cityLibrary")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				// The data field is turned into one map per entry; region_name is the only key
				// shown here and the one saved on a tap.
				list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				lv_choose.setAdapter(new SimpleAdapter(this, list, android.R.layout.simple_list_item_1,
						new String[] { "region_name" }, new int[] { android.R.id.text1 }));
			}
		}
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		Toast.makeText(this, error.get("message"), Toast.LENGTH_SHORT).show();
	}
}
