/*
 * Shows a list of string maps as bank-card rows, each with an icon loaded from the map's
 * "bank_icon" value, a bank name and a card number. getView inflates a row only when convertView
 * is null and keeps its three views in a ViewHolder stored as the tag. initView then fills them
 * for the current position. setNotify replaces the list and redraws.
 */
package com.alsavo.zbptsj.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.toocms.frame.image.ImageLoader;
import com.alsavo.zbptsj.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择银行卡数据适配器
 *
 */
public class DMyBankListViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, String>> list;
	private ImageLoader loader;

	public DMyBankListViewAdapter(Context context, ArrayList<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		// One loader is built per adapter and shared by every row it binds.
		loader = new ImageLoader(context);
	}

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
		// Each row reports id 0, so ids carry no row identity.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.d_item_mybank_lv, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		// Fetched from the tag whether the row was just inflated or recycled.
		viewHolder = (ViewHolder) convertView.getTag();
		initView(viewHolder, list.get(position));
		return convertView;
	}

	private void initView(ViewHolder viewHolder, Map<String, String> map) {
		loader.disPlay(viewHolder.item_mybank_img, map.get("bank_icon"));
		viewHolder.item_mybank_bankname.setText(map.get("bank_name"));
		// The card number is shown exactly as stored in the map.
		viewHolder.item_mybank_bankhao.setText(map.get("card_number"));
	}

	public static class ViewHolder {
		private ImageView item_mybank_img;
		private TextView item_mybank_bankname;
		private TextView item_mybank_bankhao;
		
		public ViewHolder(View convertView) {
			this.item_mybank_img = (ImageView) convertView.findViewById(R.id.item_mybank_img);
			this.item_mybank_bankname = (TextView) convertView.findViewById(R.id.item_mybank_bankname);
			this.item_mybank_bankhao = (TextView) convertView.findViewById(R.id.item_mybank_bankhao);
		}
	}

}
