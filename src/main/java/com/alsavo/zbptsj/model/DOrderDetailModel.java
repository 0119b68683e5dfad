/*
 * Builds the order detail screen from a map of order fields. getMainState first lets the caller
 * fill its views through OrderInterface.setData, then setOrderState maps the numeric order_status
 * to a label and inflates one of two ViewStubs. One stub holds the pending-order buttons, whose
 * taps reach wuxiao directly or startDispose through a DMyDialog; the other holds the runner
 * delivery panel. goods_info and address are then parsed with JSONUtils, and setListener closes
 * the screen on a title click.
 */
package com.alsavo.zbptsj.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.activity.dal.DOrderDetailAty;
import com.alsavo.zbptsj.interfaces.DMyDialogInterface;
import com.alsavo.zbptsj.interfaces.OrderInterface;
import com.alsavo.zbptsj.widget.DMyDialog;

import java.util.Map;

/**
 * 说明： 订单详情
 */
public class DOrderDetailModel {
	private static DOrderDetailModel model;
	private TextView include_titlebar_title;
	private DOrderDetailModel() {
	}
	public static DOrderDetailModel getInstance() {
		if (model == null) {
			model = new DOrderDetailModel();
		}
		return model;
	}
	public void setUp(TextView include_titlebar_title, ImageView include_titlebar_right, OnClickListener click) {
		this.include_titlebar_title = include_titlebar_title;
		include_titlebar_title.setOnClickListener(click);
		include_titlebar_title.setText("订单详情");
		include_titlebar_right.setVisibility(View.GONE);
	}
	
	/**
	 * 描述：收集所有资料
	 * */
	public void getMainState(Context c,TextView orderdetail_state,ViewStub orderdetail_vv_paonanpeosong,ViewStub orderdetail_vv_buttom,Map<String, String> map,OrderInterface orderInterface) {
		orderInterface.setData();
		setOrderState(orderdetail_state,map,orderdetail_vv_buttom,orderdetail_vv_paonanpeosong,c,orderInterface);
		JSONUtils.parseKeyAndValueToMapList(map.get("goods_info"));
		JSONUtils.parseKeyAndValueToMap(map.get("address"));
		
	}
	
	/**
	 * Runner name and phone views, found in the delivery panel for statuses 4 to 8 and kept on the
	 * shared instance.
	 */
	private TextView orderdetail_paonanname,orderdetail_paonantelephone;
	/**
	 * 描述： 根据ordder_state判断,
	 * 			设置状态及按钮
	 * @param orderdetail_vv_paonanpeosong 跑男配送view
	 **/
	private void setOrderState(TextView orderdetail_state,final Map<String, String> map,ViewStub orderdetail_vv_buttom,
			ViewStub orderdetail_vv_paonanpeosong,final Context c,final OrderInterface orderInterface) {
		// order_status must be a decimal integer string; a missing or non-numeric value makes
		// parseInt throw NumberFormatException. A status outside 1 to 10 leaves the label
		// unchanged.
		switch (Integer.parseInt(map.get("order_status"))) {
		// Status 1 is the only case that wires actions, through the bottom button panel.
		case 1:
			orderdetail_state.setText("待处理");
			// A ViewStub inflates only once: a later reply (on every resume) uses the view it left.
			View vv=inflated(orderdetail_vv_buttom,c);
			TextView neworder_wuxiao = (TextView)vv.findViewById(R.id.neworder_wuxiao);
			TextView neworder_startchuli=(TextView) vv.findViewById(R.id.neworder_startchuli);
			neworder_wuxiao.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 无效
					orderInterface.wuxiao(map.get("order_id"));
				}
			});
			neworder_startchuli.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 开始处理
					DMyDialog.getDialog(c).setListener(new DMyDialogInterface() {
						@Override
						public void commit(Dialog dialog,boolean isPeisong) {
							// As in the order lists: courier delivery sends type "1", the shop's own "2".
							orderInterface.startDispose(map.get("order_id"),isPeisong ? "2" : "1");
							dialog.dismiss();
						}
					}).show();
				}
			});
			break;
		case 2:
			orderdetail_state.setText("待抢单");
			break;
		case 3:
			orderdetail_state.setText("待抢单");
			break;
		// Statuses 4 to 8 all show the runner panel; 4 is labelled awaiting pickup and 5 to 8
		// handled.
		case 4:
			orderdetail_state.setText("待收件");
			vv = inflated(orderdetail_vv_paonanpeosong,c);
			orderdetail_paonanname = (TextView)vv.findViewById(R.id.orderdetail_paonanname);
			orderdetail_paonantelephone =(TextView)vv.findViewById(R.id.orderdetail_paonantelephone);
			break;
		case 5:
			orderdetail_state.setText("已处理");
			 vv = inflated(orderdetail_vv_paonanpeosong,c);
			orderdetail_paonanname = (TextView)vv.findViewById(R.id.orderdetail_paonanname);
			orderdetail_paonantelephone =(TextView)vv.findViewById(R.id.orderdetail_paonantelephone);
			break;
		case 6:
			orderdetail_state.setText("已处理");
			 vv = inflated(orderdetail_vv_paonanpeosong,c);
			orderdetail_paonanname = (TextView)vv.findViewById(R.id.orderdetail_paonanname);
			orderdetail_paonantelephone =(TextView)vv.findViewById(R.id.orderdetail_paonantelephone);
			break;
		case 7:
			orderdetail_state.setText("已处理");
			 vv = inflated(orderdetail_vv_paonanpeosong,c);
			orderdetail_paonanname = (TextView)vv.findViewById(R.id.orderdetail_paonanname);
			orderdetail_paonantelephone =(TextView)vv.findViewById(R.id.orderdetail_paonantelephone);
			break;
		case 8:
			orderdetail_state.setText("已处理");
			 vv = inflated(orderdetail_vv_paonanpeosong,c);
			orderdetail_paonanname = (TextView)vv.findViewById(R.id.orderdetail_paonanname);
			orderdetail_paonantelephone =(TextView)vv.findViewById(R.id.orderdetail_paonantelephone);
			break;
		// Statuses 9 and 10 are both labelled invalid and show no panel.
		case 9:
			orderdetail_state.setText("无效");
			break;
		case 10:
			orderdetail_state.setText("无效");
			break;
		}
		
	}
	/**
	 * 描述： ViewStub第一次inflate，之后取它留下的view
	 */
	private View inflated(ViewStub stub, Context c) {
		// A ViewStub drops out of its parent when inflated, so a non-null parent means first use;
		// later calls look the view up in the activity by the stub's inflated id. Example: status
		// 4 inflates the panel, and a later status 5 finds that same panel. c must be an Activity.
		return stub.getParent() != null ? stub.inflate() : ((Activity) c).findViewById(stub.getInflatedId());
	}
	/**
	 * Compares by reference with the stored title view; c must be a DOrderDetailAty.
	 */
	public void setListener(View view, Context c) {
		if(view ==include_titlebar_title){
			((DOrderDetailAty)c).finish();
		}
	}
}
