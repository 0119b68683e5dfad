/*
 * Lists goods categories by type_name; tapping a row starts a target screen with that row's g_t_id
 * as an extra. The public constructor targets HomeClasssifyCommodityM, while subclasses pass
 * another screen through the protected constructor and keep the same rows and clicks.
 */
package com.alsavo.zbptsj.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.activity.HomeClasssifyCommodityM;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商品分类 -- 点击进入该分类的商品管理
 */
public class HomeClassifyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, String>> list;
	/** The screen a tapped category opens, with its "g_t_id". */
	private Class<?> target;

	public HomeClassifyAdapter(Context context, ArrayList<Map<String, String>> list) {
		this(context, list, HomeClasssifyCommodityM.class);
	}

	/**
	 * For subclasses; target must be an Activity class declared for the app, or startActivity
	 * throws.
	 */
	protected HomeClassifyAdapter(Context context, ArrayList<Map<String, String>> list, Class<?> target) {
		this.context = context;
		this.list = list;
		this.target = target;
	}

	/**
	 * Swaps the list in and redraws; click listeners read this field at tap time, so they follow
	 * the new list.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_home_classify, null);
		}
		((TextView) convertView.findViewById(R.id.tv_classify_name)).setText(list.get(position).get("type_name"));
		// Set on every bind so a reused view opens the category at its current position.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, target);
				intent.putExtra("g_t_id", list.get(position).get("g_t_id"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
