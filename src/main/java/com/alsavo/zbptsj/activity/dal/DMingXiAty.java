/*
 * Shows the merchant's payment log as a paged pull-to-refresh list. The page number in number is
 * shared by all requests. onResume and pull-down reset it to 1, pull-up raises it, and onError
 * lowers it again after a failed later page. onComplete replaces the list for page 1, appends rows
 * for later pages, then hands the list to the adapter.
 */
package com.alsavo.zbptsj.activity.dal;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.adapters.DMingXiAdapter;
import com.alsavo.zbptsj.model.DMingXiModel;

import java.util.ArrayList;
import java.util.Map;

public class DMingXiAty extends BaseAty implements View.OnClickListener {

	@ViewInject(R.id.include_titlebar_title)
	private TextView include_titlebar_title;
	@ViewInject(R.id.include_titlebar_right)
	private ImageView include_titlebar_right;
	@ViewInject(R.id.mingxi_lv)
	private PullToRefreshListView mingxi_lv;

	private DMingXiModel model;
	private ArrayList<Map<String, String>> list;
	private DMingXiAdapter adapter;
	/**
	 * 1-based number of the last page requested.
	 */
	private int number = 1;

	@Override
	protected int getLayoutResId() {

		return R.layout.d_aty_mingxi;
	}

	@Override
	protected void initialized() {

		model = DMingXiModel.getInstance();
	}

	@Override
	protected void requestData() {

		model.setUp(this.include_titlebar_title, this.include_titlebar_right,
				this);
		list = new ArrayList<Map<String, String>>();
		adapter = new DMingXiAdapter(this, list);
	}

	@Override
	protected void onStart() {

		super.onStart();
		// Relies on the adapter built in requestData.
		mingxi_lv.setAdapter(adapter);
		mingxi_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				Log.e("main", "onPullDownToRefresh");
				showProgressDialog();
				// Reset before the request so that onComplete treats the reply as page 1 and
				// replaces the list.
				number = 1;
				merchantBank.merchantPayLog(number + "",
						DMingXiAty.this);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				Log.e("main", "onPullUpToRefresh");
				showProgressDialog();
				// The page number is incremented before the request; onError takes it back when
				// the request fails.
				merchantBank.merchantPayLog(++number + "",
						DMingXiAty.this);// 请求网络数据
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		showProgressDialog();
		// onResume starts again from page 1.
		number = 1;
		merchantBank.merchantPayLog(number + "", this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {

		super.onComplete(requestUrl, jsonStr);
		// Ends the refresh animation for every reply, before the URL and flag are checked.
		mingxi_lv.onRefreshComplete();
		if (requestUrl.contains("merchantPayLog")) {

			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			String flag = map.get("flag");
			if ("success".equals(flag)) {

				// Page 1 replaces the whole list; a pulled-up page is added below the earlier pages.
				ArrayList<Map<String, String>> page = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				// number is read when the reply arrives. Pulling up from page 2 sends "3", and a
				// successful reply appends page 3's rows.
				if (number > 1) {
					list.addAll(page);
				} else {
					list = page;
				}
				adapter.setNotify(list);
			}
		}
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {

		super.onError(requestUrl, error);
		// A failed pull-up leaves the page number where it was.
		if (number > 1) {
			// A failed request for page 3 puts number back to 2, so the next pull-up asks for page
			// 3 again. A failed page 1 stays at 1.
			number--;
		}
		// A new empty view is inflated and set on each error.
		View view = LayoutInflater.from(this).inflate(R.layout.mine_log, null);
		mingxi_lv.setEmptyView(view);
		mingxi_lv.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		model.Listener(v, this);

	}

}
