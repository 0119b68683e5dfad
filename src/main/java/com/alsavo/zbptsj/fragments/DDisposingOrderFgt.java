/*
 * Shows another category of merchant orders, paged in a pull-to-refresh list under an optional
 * time filter. Every list request here passes "3" as its second argument. A page-1 load runs on
 * resume, on pull-down, after timeSetting and after a successful refusal, while pull-up loads the
 * next page. onComplete turns list replies into rows, and onError closes the pull indicator and
 * undoes a failed page step.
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
 * @desc : 正在处理的订单
 */
public class DDisposingOrderFgt extends BaseFgt implements OrderTime {

	@ViewInject(R.id.neworder_lv1)
	private PullToRefreshListView neworder_lv1;

	private DNewOrderXListViewAdapter adapter;
	private DNewOrderModel model;
	/**
	 * Page number of the last list request; pull-down and every reload set it to 1, and pull-up
	 * adds one before sending.
	 */
	protected int p = 1;
	private int orderPd;
	private String time;
	/**
	 * Current rows; a page-1 reply swaps in a freshly parsed list, and later pages are appended to
	 * it.
	 */
	protected ArrayList<Map<String, String>> list;

	@Override
	protected int getLayoutResId() {
		return R.layout.d_fgt_diposingorder;
	}

	@Override
	protected void initialized() {
		
		list = new ArrayList<Map<String, String>>();
		model= DNewOrderModel.getInstance();
		
		// The adapter is built in mode 3, and its row buttons call back into this fragment to
		// refuse or accept an order, with a progress dialog shown first.
		adapter = new DNewOrderXListViewAdapter(getActivity(), 3, list, new OrderInterface() {

			@Override
			public void wuxiao(String order_id) {
				Log.e("main", "无效");
				showProgressDialog();
				merchantOrder.refuseOrder(order_id, DDisposingOrderFgt.this);
			}

			@Override
			public void startDispose(String order_id,String type) {
				Log.e("main", "开始处理");
				showProgressDialog();
				merchantOrder.acceptOrder(order_id, type, DDisposingOrderFgt.this);
			}

			@Override
			public void setData() {
				
			}
		});
		
		// getArguments must not be null. An orderPd of 0 (or absent) clears the time filter, 1
		// reads it from "time", and other values leave time null.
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
	public void onResume() {
		super.onResume();
		showProgressDialog();
		// Resume reloads page 1, and paging goes on from there.
		p = 1;
		merchantOrder.merchantOrderList(time, "3", "1", DDisposingOrderFgt.this);
	}

	@Override
	protected void requestData() {
		neworder_lv1.setAdapter(adapter);
		neworder_lv1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				p = 1;
				merchantOrder.merchantOrderList(time, "3", p+"", DDisposingOrderFgt.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: rows from pages 1 and 2 are shown and p is 2; pull-up sends page "3".
				// An empty reply then only toasts, and a failure brings p back to 2.
				p ++;
				merchantOrder.merchantOrderList(time, "3", p+"", DDisposingOrderFgt.this);
			}
		});
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		neworder_lv1.onRefreshComplete();
		ParseUtil.getState(requestUrl, "merchantOrderList", jsonStr, new ParseUtilInterface() {

			@Override
			public void complete(Map<String, String> map) {
				// Applies to any empty reply, so an empty first page falls back to the default
				// layout.
				if (map.get("data").equals("[]")) {
					neworder_lv1.setEmptyView(View.inflate(getActivity(),
							R.layout.d_layout_default, null));
				}
				// Page 1 replaces the rows shown; a later page is added below them.
				ArrayList<Map<String, String>> page = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				if (p > 1) {
					list.addAll(page);
				} else {
					list = page;
				}
				// Empty page after the first only shows a toast and keeps current rows; otherwise
				// the adapter shows the list.
				if(map.get("data").equals("[]")&& p > 1){
					Toast.makeText(getActivity(), "已经是最后一页，没有数据了", Toast.LENGTH_SHORT).show();
				} else {
					adapter.setNotify(list);
					model.setListener(neworder_lv1, getActivity(), list);
				}
				
			}
		});
		// Accept replies have no handler here; a refusal triggers a fresh page-1 load so the rows
		// are rebuilt from the server.
		ParseUtil.getState(requestUrl, "refuseOrder", jsonStr, new ParseUtilInterface() {

			@Override
			public void complete(Map<String, String> map) {
				showProgressDialog();
				p = 1;
				merchantOrder.merchantOrderList(time, "3", "1", DDisposingOrderFgt.this);
			}
		});
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		// A failed request ends the pull; a failed pull-up leaves p at the page shown last.
		neworder_lv1.onRefreshComplete();
		if (requestUrl.contains("merchantOrderList") && p > 1) {
			p--;
		}
	}

	@Override
	public void timeSetting(String time) {
		showProgressDialog();
		this.time = time;
		p = 1;
		merchantOrder.merchantOrderList(time, "3", "1", DDisposingOrderFgt.this);
	}

}
