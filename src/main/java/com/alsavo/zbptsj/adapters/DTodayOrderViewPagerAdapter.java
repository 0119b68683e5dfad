/*
 * Feeds the given fragments to a pager, one page each, with tab titles read by position from a
 * fixed three-entry array, so a fourth fragment would make getPageTitle throw.
 */
package com.alsavo.zbptsj.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.toocms.frame.ui.BaseFragment;

/**
 * 今日订单界面数据适配器
 * 
 *
 */
public class DTodayOrderViewPagerAdapter extends FragmentStatePagerAdapter {

	private String[] title = { "新订单", "处理中", "已处理" };
	private BaseFragment[] arr;

	public DTodayOrderViewPagerAdapter(FragmentManager fm, BaseFragment[] arr) {
		super(fm);
		this.arr = arr;
	}

	@Override
	public Fragment getItem(int position) {
		return arr[position];
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return title[position];
	}
	@Override
	public int getItemPosition(Object object) {
		// Every page counts as changed on notifyDataSetChanged, so the pager rebuilds all pages
		// instead of keeping the current ones.
		return POSITION_NONE;
	}
}
