/*
 * Shows merchant categories by name, one row per map, and on a tap saves that row's name and id
 * and ends the hosting screen. The context must be an Activity, since the click casts it to close
 * the screen.
 */
package com.alsavo.zbptsj.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.util.List;
import java.util.Map;

/**
 * 商家类别 -- 选择后交给认证第二步 (class_key, class_id_key)
 */
public class AuthenticationClassifyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held as given, not copied; each map needs "name" and "id".
	 */
	private List<Map<String, String>> list;

	public AuthenticationClassifyAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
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
		((TextView) convertView.findViewById(R.id.tv_classify_name)).setText(list.get(position).get("name"));
		// A new listener is set on every bind, so a recycled row writes the values of the position
		// it now shows, not the one it was inflated for.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// AuthenticationTwoAty reads both keys on resume.
				SharedPloginUtils.putValue(context, "class_key", list.get(position).get("name"));
				SharedPloginUtils.putValue(context, "class_id_key", list.get(position).get("id"));
				((Activity) context).finish();
			}
		});
		return convertView;
	}
}
