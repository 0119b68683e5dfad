/*
 * Today's orders screen with a three-page ViewPager holding new, in-progress and processed order
 * fragments, each given the orderPd value from the launching Intent. Fragments and adapter are
 * built in initialized and attached in requestData. Clicks go to DTodayOrderModel, and when it
 * asks for a time a DatePickerDialog opens on today's date. The picked day is turned into a
 * timestamp by DateTool and handed to whichever fragment is on the current page.
 */
package com.alsavo.zbptsj.activity.dal;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.view.PagerSlidingTabStrip;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.tool.DateTool;
import com.toocms.frame.ui.BaseFragment;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.adapters.DTodayOrderViewPagerAdapter;
import com.alsavo.zbptsj.fragments.DDisposeOrderFgt;
import com.alsavo.zbptsj.fragments.DDisposingOrderFgt;
import com.alsavo.zbptsj.fragments.DNewOrderFgt;
import com.alsavo.zbptsj.model.DTodayOrderModel;

import java.util.Calendar;

public class DTodayOrderAty extends BaseAty implements View.OnClickListener {
	@ViewInject(R.id.todyorder_vp)
	private ViewPager todyorder_vp;
	@ViewInject(R.id.todyorder_vptop)
	private PagerSlidingTabStrip todyorder_vptop;
	@ViewInject(R.id.include_titlebar_right)
	private ImageView include_titlebar_right;
	@ViewInject(R.id.include_titlebar_title)
	private TextView include_titlebar_title;
	private int orderPd;
	private Calendar calendar;// 日历
	private DTodayOrderModel model;
	private DTodayOrderViewPagerAdapter adapter;
	private DNewOrderFgt newOrder;
	private DDisposingOrderFgt disposingOrder;
	private DDisposeOrderFgt disposeOrder;
	@Override
	protected int getLayoutResId() {
		return R.layout.d_aty_todyorder;
	}
	@Override
	protected void initialized() {
		Intent intent = getIntent();
		// Requires extras holding an int under order; with no extras getExtras returns null and
		// this line throws.
		orderPd = intent.getExtras().getInt("order");
		model = DTodayOrderModel.getInstance();
		calendar = Calendar.getInstance();
		// Fragments and adapter must exist before requestData attaches the adapter to the pager.
		initVp();
	}

	private void initVp() {
		newOrder = new DNewOrderFgt();
		Bundle bundle = new Bundle();
		// One Bundle instance is given to all three fragments, so each receives the same orderPd.
		bundle.putInt("orderPd", orderPd);
		newOrder.setArguments(bundle);
		disposingOrder = new DDisposingOrderFgt();
		disposingOrder.setArguments(bundle);
		disposeOrder = new DDisposeOrderFgt();
		disposeOrder.setArguments(bundle);
		// The array order fixes the page indexes used by the date switch below: 0 new, 1 in
		// progress, 2 processed.
		adapter = new DTodayOrderViewPagerAdapter(getSupportFragmentManager(), 
				new BaseFragment[]{newOrder,disposingOrder,disposeOrder});
	}
	@Override
	protected void requestData() {
		todyorder_vp.setAdapter(adapter);
		// The tab strip is bound only after the pager has its adapter, so it can read the three
		// pages.
		todyorder_vptop.setViewPager(todyorder_vp);
		model.setUp(include_titlebar_title, include_titlebar_right, this,orderPd);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		model.setListener(v, this,new DTodayOrderModel.TimeInterface() {
			@Override
			public void load() {
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				// Calendar months start at 0, so January gives 0 here, becomes 1, and the month-1
				// passed to the dialog turns it back into 0.
				month++;
				int day = calendar.get(Calendar.DATE);
				new DatePickerDialog(DTodayOrderAty.this, new DatePickerDialog.OnDateSetListener() {
					String time;
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// The dialog also reports months from 0; picking the third month on day 5
						// gives month 2, monthOf 3 and a string ending in -3-5, parsed with the
						// yyyy-MM-dd pattern.
						int monthOf = month + 1;
						time =DateTool.date2TimeStamp(year+"-"+monthOf+"-"+day, "yyyy-MM-dd");
						// Only the fragment on the visible page receives the time; the other two
						// keep their current setting.
						switch (todyorder_vp.getCurrentItem()) {
						case 0:
							newOrder.timeSetting(time);
							break;
						case 1:
							disposingOrder.timeSetting(time);
							break;
						case 2:
							disposeOrder.timeSetting(time);
							break;
						}
					}
				}, year,month-1, day).show();
			}
		});
	}
}
