/*
 * Lists one category of merchant orders in a pull-to-refresh list, one page at a time, filtered by
 * an optional time. The time comes from the fragment arguments and timeSetting can replace it.
 * onResume, pull-down, a time change and a successful refusal all reload page 1, while pull-up
 * asks for the next page. Every list request passes "7" as its second argument. Replies reach
 * onComplete, which hands them to ParseUtil once per request name, and failures reach onError.
 */
package com.alsavo.zbptsj.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseFgt;
import com.alsavo.zbptsj.adapters.DNewOrderXListViewAdapter;
import com.alsavo.zbptsj.interfaces.OrderInterface;
import com.alsavo.zbptsj.interfaces.OrderTime;
import com.alsavo.zbptsj.interfaces.ParseUtilInterface;
import com.alsavo.zbptsj.model.DNewOrderModel;
import com.alsavo.zbptsj.utils.ParseUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * @desc     : 已处理的订单
 */

public class DDisposeOrderFgt extends BaseFgt implements OrderTime {

	@ViewInject(R.id.neworder_lv2)
	private PullToRefreshListView neworder_lv2;
	
	/**
	 * Page number of the last list request sent; pull-up raises it before sending, and onError
	 * lowers it again if that request fails.
	 */
	private int p = 1;
	private DNewOrderXListViewAdapter adapter;
	private DNewOrderModel model;
	
	private int orderPd;
	private String time;
	
	/**
	 * The rows shown; a page-1 reply replaces this field with a new list, so each update must be
	 * handed to the adapter again through setNotify.
	 */
	protected ArrayList<Map<String, String>> list;

	@Override
	protected int getLayoutResId() {
		return R.layout.d_fgt_diposeorder;
	}

	@Override
	protected void initialized() {
		
		list = new ArrayList<Map<String, String>>();

		// Row actions call back here: wuxiao sends a refuse request and startDispose sends an
		// accept request, each behind a progress dialog. The mode value 2 is passed to the adapter
		// as it stands.
		adapter = new DNewOrderXListViewAdapter(getActivity(), 2, list, new OrderInterface() {

			@Override
			public void wuxiao(String order_id) {
				Log.e("main", "无效");
				showProgressDialog();
				merchantOrder.refuseOrder(order_id, DDisposeOrderFgt.this);
			}

			@Override
			public void startDispose(String order_id,String type) {
				Log.e("main", "开始处理");
				showProgressDialog();
				merchantOrder.acceptOrder(order_id, type, DDisposeOrderFgt.this);
			}

			@Override
			public void setData() {
			}
		});
		
		model = DNewOrderModel.getInstance();
		
		// The fragment must be created with arguments. An "orderPd" of 0, which is also what a
		// missing key reads as, means no time filter. A value of 1 takes "time" from the
		// arguments, and any other value leaves time null.
		Bundle bund = getArguments();
		orderPd = bund.getInt("orderPd");
		switch (orderPd) {
		case 0:
			time = "";
			break;
		case 1:
			time = bund.getString("time");
			break;

		default:
			break;
		}
	}

	@Override
	protected void requestData() {
		neworder_lv2.setAdapter(adapter);
		neworder_lv2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				p = 1;
				merchantOrder.merchantOrderList(time, "7", p+"", DDisposeOrderFgt.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: with page 2 shown, pull-up sets p to 3 and requests page "3"; if that
				// fails, onError sets p back to 2.
				p ++ ;
				merchantOrder.merchantOrderList(time, "7", p+"", DDisposeOrderFgt.this);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		showProgressDialog();
		// Resume reloads page 1, and paging goes on from there.
		p = 1;
		merchantOrder.merchantOrderList(time, "7", "1", this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		neworder_lv2.onRefreshComplete();
		ParseUtil.getState(requestUrl, "merchantOrderList", jsonStr, new ParseUtilInterface() {

			@Override
			public void complete(Map<String, String> map) {
				// Set on any empty reply, so a first page with no orders shows the default layout
				// in place of the list.
				if (map.get("data").equals("[]")) {
					neworder_lv2.setEmptyView(View.inflate(getActivity(),
							R.layout.d_layout_default, null));
				}
				
				// Page 1 replaces the rows shown; a later page is added below them.
				ArrayList<Map<String, String>> page = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				if (p > 1) {
					list.addAll(page);
				} else {
					list = page;
				}
				// Empty page beyond the first only shows a toast, keeping the rows already
				// displayed; otherwise the adapter shows the list.
				if(map.get("data").equals("[]")&& p > 1){
					Toast.makeText(getActivity(), "已经是最后一页，没有数据了", Toast.LENGTH_SHORT).show();
				} else {
					adapter.setNotify(list);
					model.setListener(neworder_lv2, getActivity(), list);
				}
				
			}
		});
		// Only list and refuse replies are acted on here; a successful refusal fetches the list
		// again from page 1.
		ParseUtil.getState(requestUrl, "refuseOrder", jsonStr, new ParseUtilInterface() {

			@Override
			public void complete(Map<String, String> map) {
				showProgressDialog();
				p = 1;
				merchantOrder.merchantOrderList(time, "7", "1", DDisposeOrderFgt.this);
			}
		});
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		// A failed request ends the pull; a failed pull-up leaves p at the page shown last.
		neworder_lv2.onRefreshComplete();
		if (requestUrl.contains("merchantOrderList") && p > 1) {
			p--;
		}
	}

	@Override
	public void timeSetting(String time) {
		showProgressDialog();
		this.time = time;
		p = 1;
		merchantOrder.merchantOrderList(time, "7", "1", this);
	}
}
