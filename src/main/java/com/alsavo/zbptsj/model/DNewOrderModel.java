/*
 * Makes each row of the new-order pull-to-refresh list open the order detail screen, passing that
 * row's order_id as the extra "order_id".
 */
package com.alsavo.zbptsj.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.alsavo.zbptsj.activity.dal.DOrderDetailAty;

import java.util.ArrayList;
import java.util.Map;

/**
 * 说明：新订单
 * */
public class DNewOrderModel {
	private static DNewOrderModel model;
	private DNewOrderModel(){}
	public static DNewOrderModel getInstance(){
		if(model ==null){
			model = new DNewOrderModel();
		}
		return model;
	}
	/**
	 * 描述： 设置ListView条目点击监听
	 * */
	public void setListener(PullToRefreshListView neworder_lv, final Context c,final ArrayList<Map<String, String>> list){
		// 监听条目点击，跳转到订单detail
		neworder_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(c, DOrderDetailAty.class);
				Bundle options = new Bundle();
				// position-1 shifts past one leading row of the pull-to-refresh list, so the first
				// order, at position 1, reads list index 0.
				options.putString("order_id", list.get(position-1).get("order_id"));
				intent.putExtras(options);
				// The bundle goes into the extras and is also passed as the options argument.
				c.startActivity(intent, options);
				
			}
		});
	}
}
