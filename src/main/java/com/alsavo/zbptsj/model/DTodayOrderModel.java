package com.alsavo.zbptsj.model;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.zbptsj.activity.dal.DTodayOrderAty;

/**
 * 说明：今日订单 标题栏
 */
public class DTodayOrderModel {
	/**
	 * One shared instance. setUp must run for a screen before setListener, since it keeps that
	 * screen's views for comparison.
	 */
	private static DTodayOrderModel model;
	private TextView include_titlebar_title;
	private ImageView include_titlebar_right;
	private DTodayOrderModel() {
	}
	public static DTodayOrderModel getInstance() {
		if (model == null) {
			model = new DTodayOrderModel();
		}
		return model;
	}
	/**
	 * 描述：日期筛选
	 * */
	public interface TimeInterface {
		public void load();
	}
	/**
	 * orderPd 0 is today's and all orders, 1 is distribution complete.
	 */
	public void setUp(TextView include_titlebar_title, ImageView include_titlebar_right, OnClickListener click, int orderPd) {
		this.include_titlebar_title = include_titlebar_title;
		this.include_titlebar_right = include_titlebar_right;
		// Any value other than 1 gives the today's-orders title.
		include_titlebar_title.setText(orderPd == 1 ? "配货完成" : "今日订单");
		include_titlebar_title.setOnClickListener(click);
		include_titlebar_right.setVisibility(View.VISIBLE);
		include_titlebar_right.setOnClickListener(click);
	}
	/**
	 * The title closes the screen; the right icon opens the date filter. c must be a DTodayOrderAty.
	 */
	public void setListener(View view, Context c, TimeInterface timeInterface) {
		// Compared by identity with the views from the latest setUp; any other view does nothing.
		if (view == include_titlebar_title) {
			((DTodayOrderAty) c).finish();
		} else if (view == include_titlebar_right) {
			timeInterface.load();
		}
	}
}
