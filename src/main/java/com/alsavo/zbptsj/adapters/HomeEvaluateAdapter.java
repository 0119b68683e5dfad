/*
 * Shows customer reviews: each row has a head picture, nickname, time, comment, a star score, a
 * strip of review pictures, and either the merchant's reply or a button to reply. getView reuses
 * row views through a tag-held Holder, rebinds the reply button's handler for the current
 * position, builds a picture adapter from the row's evaluate_pic JSON, and then fills the other
 * fields.
 */
package com.alsavo.zbptsj.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.HorizontalListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.activity.HomeEvaluateReply;
import com.alsavo.zbptsj.widget.StarBarView;

import java.util.ArrayList;
import java.util.Map;

public class HomeEvaluateAdapter extends BaseAdapter{
	
	private ArrayList<Map<String, String>> list;
	/**
	 * Overwritten on every getView call, so it holds only the pictures of the most recently bound
	 * row; each row's own adapter keeps its own list.
	 */
	private ArrayList<Map<String, String>> evaluateList;
	private Context context;
	
	private ImageLoader imageLoader;
	private HomeInAdapter mAdapter;
	
	public HomeEvaluateAdapter(ArrayList<Map<String, String>> list,Context context) {
		imageLoader = new ImageLoader(context,R.drawable.icon_no_data2);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index rather than the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_home_evaluate, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Set on every bind so that the m_e_id sent to HomeEvaluateReply belongs to the item now
		// shown in a reused row.
		holder.tv_evaluate_four.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, HomeEvaluateReply.class);
				intent.putExtra("m_e_id", list.get(position).get("m_e_id"));
				context.startActivity(intent);
			}
		});
		
		// evaluate_pic holds a JSON string of picture entries, turned into a list of key-value
		// maps for HomeInAdapter.
		evaluateList = JSONUtils.parseKeyAndValueToMapList(list.get(position).get("evaluate_pic"));

		// A new picture adapter is built for each bind, and setting it replaces the one left on a
		// recycled row.
		mAdapter = new HomeInAdapter(context, evaluateList);
		
		holder.addImage.setAdapter(mAdapter);
		
		// An empty reply string means no reply yet, so the reply button shows and the reply text
		// is hidden; a non-empty one does the reverse. The reply field must be present, or equals
		// throws.
		if (!list.get(position).get("reply").equals("")) {
			holder.tv_evaluate_four.setVisibility(View.GONE);
			holder.tv_evaluate_six.setVisibility(View.VISIBLE);
		}else{
			holder.tv_evaluate_four.setVisibility(View.VISIBLE);
			holder.tv_evaluate_six.setVisibility(View.GONE);
		}
		imageLoader.disPlay(holder.im_mine_shop_logo, list.get(position).get("head_pic"));
		holder.tv_evaluate_six.setText("商家回复:  "+list.get(position).get("reply"));
		holder.tv_evaluate_one.setText(list.get(position).get("nickname"));
		holder.tv_evaluate_two.setText(list.get(position).get("create_time"));
		holder.tv_evaluate_three.setText(list.get(position).get("comment"));
		// The score is parsed as a float so that half stars can show; for example "4.5" gives a
		// rating of 4.5. A value that is not a number throws.
		float merchant_score = Float.parseFloat(list.get(position).get("merchant_score"));
		holder.mSbvItem.setStarRating(merchant_score);
		return convertView;
	}
	
	private class Holder{
		
		@ViewInject(R.id.im_mine_shop_logo)
		private ImageView im_mine_shop_logo;
		
		@ViewInject(R.id.tv_evaluate_one)
		private TextView tv_evaluate_one;
		
		@ViewInject(R.id.tv_evaluate_two)
		private TextView tv_evaluate_two;
		
		@ViewInject(R.id.tv_evaluate_three)
		private TextView tv_evaluate_three;
		
		@ViewInject(R.id.tv_evaluate_four)
		private TextView tv_evaluate_four;
		
		@ViewInject(R.id.tv_evaluate_six)
		private TextView tv_evaluate_six;
		
		@ViewInject(R.id.addImage)
		private HorizontalListView addImage;
		
		@ViewInject(R.id.sbv_item)
		private StarBarView mSbvItem;
		
	}
	
}
