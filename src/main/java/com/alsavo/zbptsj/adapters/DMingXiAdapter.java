/*
 * Shows a list of string maps as account-entry rows, one row per map, each with a title, content
 * text, time and a signed amount. getView inflates the row layout only when no recycled view is
 * passed in. It stores the row's text views in a ViewHolder kept as the view's tag, and initView
 * fills them from the map at that position. setNotify swaps the backing list and asks the list to
 * redraw.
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
 * 圈账列表数据适配器
 *
 */
public class DMingXiAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<Map<String, String>> arr;
	
	public DMingXiAdapter(Context context,
			ArrayList<Map<String, String>> arr) {
		  this.context=context;
		  this.arr=arr;
	}
	
	/**
	 * Keeps the passed list itself rather than a copy, so the caller's later edits show up at the
	 * next notify.
	 */
	public void setNotify(ArrayList<Map<String, String>> arr){
		this.arr=arr;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(null==convertView){
			convertView=View.inflate(context, R.layout.d_item_mingxi, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		// Read from the tag in both branches, so a recycled row reuses the holder made when it was
		// first inflated.
		holder=(ViewHolder) convertView.getTag();
		initView(holder, arr.get(position));
		return convertView;
	}

	
	private void initView(ViewHolder holder, Map<String, String> map) {
		
		holder.item_mingxi_title.setText(map.get("title"));//标题
		holder.item_mingxi_yue.setText(map.get("content"));//内容
		holder.item_mingxi_time.setText(map.get("create_time"));//时间
		//symbol收入或者支出，0为支出
		if("0".equals(map.get("symbol"))){
			// Taken only when symbol is exactly "0"; for example, money "12.50" shows "-12.50".
			// Any other symbol, including a missing one, gets the plus sign below.
			holder.item_mingxi_qian.setText("-"+map.get("money"));//金额
		}else{
			holder.item_mingxi_qian.setText("+"+map.get("money"));//金额
		}
	}

	/**
	 * 绑定视图
	 */
	final class ViewHolder{

		private TextView item_mingxi_title; //标题
		private TextView item_mingxi_yue; //内容
		private TextView item_mingxi_qian;
		private TextView item_mingxi_time; //时间
		
		public ViewHolder(View convertView) {
			this.item_mingxi_title=(TextView) convertView.findViewById(R.id.item_mingxi_title);
			this.item_mingxi_yue=(TextView) convertView.findViewById(R.id.item_mingxi_yue);
			this.item_mingxi_qian=(TextView) convertView.findViewById(R.id.item_mingxi_qian);
			this.item_mingxi_time=(TextView) convertView.findViewById(R.id.item_mingxi_time);
		}
	}
}
