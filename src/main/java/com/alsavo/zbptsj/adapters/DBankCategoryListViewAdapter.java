/*
 * Shows bank card types by each map's bank_name, reusing row views; setNotify swaps in a new list
 * and redraws.
 */
package com.alsavo.zbptsj.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavo.zbptsj.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 银行卡类型列表; the choosing is the list's item click (DBankCategoryModel).
 */
public class DBankCategoryListViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, String>> list;

	public DBankCategoryListViewAdapter(Context context, ArrayList<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference instead of editing it, so the caller's new list becomes the one
	 * read; notifyDataSetChanged makes the ListView call getCount and getView again.
	 */
	public void setNotify(ArrayList<Map<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are inflated once and reused; only the text is reset for each position.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_home_classify, null);
		}
		((TextView) convertView.findViewById(R.id.tv_classify_name)).setText(list.get(position).get("bank_name"));
		return convertView;
	}
}
