/*
 * Shows a merchant's goods list, one map of string fields per row, and in manage mode adds actions
 * to change shelf state, edit and delete. setNotify swaps in a new list and mode and redraws the
 * list. getView reuses row views through a Holder kept in the view tag, sets which buttons show
 * from manage and is_shelves, rebinds the click handlers, then initView fills the image and text.
 * Shelf and delete actions first ask for confirmation, then call MReleaseChen with the merchant id
 * read once in the constructor.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.activity.HomeClassEditAty;
import com.alsavo.zbptsj.http.MReleaseChen;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商品管理 -- 列表
 */
public class HomeClassifyCommodityMAdapter extends BaseAdapter {
	
	private Context context;
	private ImageLoader loader;
	/**
	 * Each row's map must hold goods_id, goods_name, goods_pic, goods_price, sales, collect_count
	 * and is_shelves, because the code below reads all of them.
	 */
	private ArrayList<Map<String, String>> list;
	/** 是否显示管理按钮 */
	private boolean manage;
	protected MReleaseChen mReleaseChen=new MReleaseChen();
	
	/**
	 * Read once when the adapter is built, so a merchant_id stored later in SharedPloginUtils is
	 * not seen by this adapter.
	 */
	private  String Merchant_id;
	
	public HomeClassifyCommodityMAdapter(Context context,boolean manage,ArrayList<Map<String, String>> list) {
		this.Merchant_id=SharedPloginUtils.getValue(context,"merchant_id",  "");
		this.context = context;
		this.manage = manage;
		this.loader = new ImageLoader(context);
		
		this.list = list;
	}
	
	/**
	 * Replaces the list reference rather than copying it, so changes the caller makes to that list
	 * later show up on the next redraw.
	 */
	public void setNotify(ArrayList<Map<String, String>> list,boolean manage){
		this.list = list;
		this.manage = manage;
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
		// The row position is used as its id, so ids are not stable when the list is reordered or
		// replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
			// Only the first inflate pays for the layout and the xUtils injection; a recycled row
			// gets its Holder back from the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.item_home_classify_commoditym, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
		// Every branch sets every button's visibility, because a recycled row would otherwise keep
		// the visibility from its last item.
		if (manage) {
			holder.tv_commoditym_seven.setVisibility(View.VISIBLE);
			// Edit and delete show only for goods with is_shelves other than "1", that is, goods
			// that are off the shelf; goods on sale show only the shelf button.
			if(list.get(position).get("is_shelves").equals("1")){
				holder.tv_commoditym_five.setVisibility(View.GONE);
				holder.tv_commoditym_six.setVisibility(View.GONE);
			}else {
				holder.tv_commoditym_five.setVisibility(View.VISIBLE);
				holder.tv_commoditym_six.setVisibility(View.VISIBLE);
			}
			// tv_commoditym_six2 is hidden in both modes.
			holder.tv_commoditym_six2.setVisibility(View.GONE);
		} else {
			holder.tv_commoditym_seven.setVisibility(View.GONE);
			holder.tv_commoditym_five.setVisibility(View.GONE);
			holder.tv_commoditym_six.setVisibility(View.GONE);
			holder.tv_commoditym_six2.setVisibility(View.GONE);
		}
		
		// Handlers are set again on every bind so that the position they capture matches the item
		// now shown in a reused row.
		holder.tv_commoditym_seven.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).get("is_shelves").equals("1")) {
					new AlertDialog(context).builder().setTitle("提示").setMsg("确认该商品下架？").setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(View v) {
								// Passes "2", the off-shelf state, because the item is currently
								// "1" (on sale). For example, goods with is_shelves "1" show the
								// button text 下架, and confirming sends "2".
								mReleaseChen.goodsShelves(Merchant_id, list.get(position).get("goods_id"), "2",context);
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				} else {
					new AlertDialog(context).builder().setTitle("提示").setMsg("确认该商品上架？").setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The opposite case: any is_shelves value other than "1" sends "1" to
							// put the goods back on sale.
							mReleaseChen.goodsShelves(Merchant_id, list.get(position).get("goods_id"), "1",context);
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			}
		});
		
		// Opens the edit screen and passes only goods_id; HomeClassEditAty has to load the other
		// details itself.
		holder.tv_commoditym_five.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, HomeClassEditAty.class);
				intent.putExtra("goods_id",list.get(position).get("goods_id"));
				context.startActivity(intent);
				
				
			}
		});
		
		holder.tv_commoditym_six.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog(context).builder().setTitle("提示").setMsg("确认删除该商品？").setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {
										// The list is not changed here after the call; the row
										// stays on screen until the list is replaced through
										// setNotify.
										mReleaseChen.deleteGoods(Merchant_id,list.get(position).get("goods_id"), context);

					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});
		initView(holder, list.get(position));
		return convertView;
	}
	
	private void initView(Holder holder,Map<String, String> map) {
		loader.disPlay(holder.iv_commoditym_one, map.get("goods_pic"));//商品图片
		holder.tv_commoditym_one.setText(map.get("goods_name"));//商品名字
		holder.tv_commoditym_four.setText("￥"+map.get("goods_price"));//商品价格
		holder.tv_commoditym_two.setText("月销"+map.get("sales"));//月销量
		holder.tv_commoditym_three.setText("收藏"+map.get("collect_count"));//收藏数量
		// is_shelves must be an integer string or parseInt throws. Any value other than 1 or 2
		// leaves the shelf button text as it was.
		switch (Integer.parseInt(map.get("is_shelves"))) {
		//1:上架（销售中）  2:下架（下架中）
			case 1:
				holder.tv_commoditym_seven.setText("下架");
				break;
			case 2:
				holder.tv_commoditym_seven.setText("上架");
				break;
		}
	}
	
	private class Holder {
		@ViewInject(R.id.iv_commoditym_one)
		private ImageView iv_commoditym_one;//商品图片
		
		@ViewInject(R.id.tv_commoditym_one)
		private TextView tv_commoditym_one;//商品名字
		
		@ViewInject(R.id.tv_commoditym_four)
		private TextView tv_commoditym_four;//商品价格
		
		@ViewInject(R.id.tv_commoditym_two)
		private TextView tv_commoditym_two;//月销量
		
		@ViewInject(R.id.tv_commoditym_three)
		private TextView tv_commoditym_three;//收藏数量
		
		@ViewInject(R.id.tv_commoditym_seven)
		private TextView tv_commoditym_seven;//上架/下架
		
		
		@ViewInject(R.id.tv_commoditym_five)
		private TextView tv_commoditym_five;//编辑商品
		
		@ViewInject(R.id.tv_commoditym_six)
		private TextView tv_commoditym_six;//删除商品
		@ViewInject(R.id.tv_commoditym_six2)
		private TextView tv_commoditym_six2;
	}
	
}
