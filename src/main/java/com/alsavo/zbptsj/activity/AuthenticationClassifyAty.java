/*
 * Category picker that loads the category list from the server and shows it in a pull-to-refresh
 * list. initialized sets the title, shows a progress dialog and sends the Classify request.
 * onComplete parses the data array into maps and binds it through AuthenticationClassifyAdapter.
 * The title click closes the screen.
 */
package com.alsavo.zbptsj.activity;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.adapters.AuthenticationClassifyAdapter;
import com.alsavo.zbptsj.http.MReleaseChen;

import java.util.List;
import java.util.Map;

/**
 * 选择分类
 */
public class AuthenticationClassifyAty extends BaseAty {
	@ViewInject(R.id.tv_set_title)
	private TextView tv_set_title;
	@ViewInject(R.id.lv_classify)
	private PullToRefreshListView lv_classify;
	private AuthenticationClassifyAdapter homeClassifyAdapter;
	private List<Map<String, String>> list;
	private ListAdapter listAdapter;
	@Override
	@OnClick(R.id.tv_set_title)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_title:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_home_classify;
	}
	@Override
	protected void initialized() {
		tv_set_title.setText("选择分类");
		// Shown before the request so the empty list is covered while the categories load.
		showProgressDialog();
		mReleaseChen = new MReleaseChen();
		mReleaseChen.Classify(this);
	}
	@Override
	protected void requestData() {
		
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if("success".equals(map.get("flag"))){
			// Each category arrives as one map of its JSON keys; a non-success flag leaves the
			// list without an adapter.
			list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
			// A new adapter is built on each successful response, replacing any earlier list
			// instead of appending to it.
			homeClassifyAdapter = new AuthenticationClassifyAdapter(this, list);
			lv_classify.setAdapter(homeClassifyAdapter);
		}
	}
}
