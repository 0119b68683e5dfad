/*
 * Renders order rows from string maps that hold the order number, time, consignee details,
 * distance, price, a JSON goods list and status codes. getView reuses rows through a ViewHolder
 * tag. initView fills the text, calls setOrderState to set the status label, colours and visible
 * controls, then rebuilds the goods sub-list and attaches a call handler. The action buttons and
 * the confirm dialog pass the work to the OrderInterface given at construction: wuxiao with the
 * order id, or startDispose with the id and a delivery type picked in DMyDialog.
 */
package com.alsavo.zbptsj.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.toocms.frame.view.AlertDialog;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.interfaces.DMyDialogInterface;
import com.alsavo.zbptsj.interfaces.OrderInterface;
import com.alsavo.zbptsj.widget.DMyDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 全部订单数据适配器
 * 
 *
 */
public class DNewOrderXListViewAdapter extends BaseAdapter {
	private Context context;
	private int pd;
	private ArrayList<Map<String, String>> list;
	private boolean pdViewStud;
	private OrderInterface orderInterface;

	public DNewOrderXListViewAdapter(Context context, int pd, ArrayList<Map<String, String>> list, OrderInterface orderInterface) {
		this.context = context;
		this.pd = pd;
		this.list = list;
		this.orderInterface = orderInterface;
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
		return 0;
	}

	/**
	 * Holds the holder of the row bound most recently, and each getView overwrites it. The binding
	 * methods take the holder as a parameter and do not read this field.
	 */
	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.d_item_xlistview_quanbu, null);
			// Assigns the field and stores the holder as the tag in one step, so a recycled view
			// later yields this same holder.
			convertView.setTag(holder = new ViewHolder(convertView));
		}
		holder = (ViewHolder) convertView.getTag();
		initView(holder, list.get(position));
		return convertView;
	}

	/**
	 * map is final because the click listeners created here capture it and read it when clicked.
	 */
	private void initView(ViewHolder holder, final Map<String, String> map) {
		// 订单号
		String order_num = map.get("order_num");
		holder.neworder_hao.setText(order_num);
		// 下单时间
		String create_time = map.get("create_time");
		holder.neworder_time.setText(create_time);
		//订单状态
		setOrderState(holder, map);
		//收件人
		String address_consignee=map.get("address_consignee");
		holder.neworder_shoujianren.setText(address_consignee);
		//收件人电话
		String address_mobile=map.get("address_mobile");
		holder.neworder_shoujianrentelephone.setText(address_mobile);
		//收件人地址
		holder.neworder_shoujianrenaddress.setText(map.get("address_address")+map.get("address_house_number"));
		//距离信息
		String distance=map.get("distance");
		// The distance string gets "km" appended; for example, "3.2" shows "3.2km", and a missing
		// value is joined as the text "null".
		holder.neworder_position.setText(distance+"km");
		//价格信息
		String price = map.get("price");
		holder.neworder_qian.setText("￥" + price);
		//创建需要显示的商品列表
		holder.neworder_shangpin.removeAllViews();
		// The goods container was emptied just above because a recycled row still holds child
		// views from its previous order. Without that, goods would pile up on every rebind.
		String goods_info = map.get("goods_info");//商品信息
		// Each map in the parsed list is one good, read below by its goods_name, num and price
		// keys.
		ArrayList<Map<String, String>> goods = JSONUtils.parseKeyAndValueToMapList(goods_info);
			// A fresh child view is inflated for every good on every bind; none are reused.
			for (int i = 0; i < goods.size(); i++) {
				//加载商品信息
				View childView = View.inflate(context, R.layout.d_item_neworder_shop, null);
				TextView shop_item_name=(TextView) childView.findViewById(R.id.shop_item_name);
				TextView shop_item_number=(TextView) childView.findViewById(R.id.shop_item_number);
				TextView shop_item_qian=(TextView) childView.findViewById(R.id.shop_item_qian);
				String goods_name=goods.get(i).get("goods_name");
				shop_item_name.setText(goods_name);
				String num=goods.get(i).get("num");
				// The quantity is prefixed with "x"; for example, num "2" shows "x2".
				shop_item_number.setText("x"+num);
				String price2=goods.get(i).get("price");
				shop_item_qian.setText("￥"+price2);
				holder.neworder_shangpin.addView(childView);
				
			}
			//拨打电话
			holder.neworder_paonanbg.setOnClickListener(new OnClickListener() {
				
				// A disabled view does not run its click handler, so this fires only where
				// setOrderState enabled the bar: statuses 4 to 8 with delivery_type 1.
				@Override
				public void onClick(View v) {
					// The "是" choice is registered through setNegativeButton and is the one that
					// dials. "否" goes through setPositiveButton with an empty handler.
					AlertDialog dialog = new AlertDialog(context).builder();
					dialog.setTitle("提示");
					dialog.setMsg("是否拨打电话");
					dialog.setNegativeButton("是", new OnClickListener() {
					@Override
					public void onClick(View v) {
					// ACTION_CALL dials at once and needs the CALL_PHONE permission on Android.
					// The number comes from delivery_telephone, not from the address_mobile shown
					// in the row.
					Intent intent=new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+map.get("delivery_telephone")));
					context.startActivity(intent);
					}
					}).setPositiveButton("否", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
					}).show(); 
					}
			});
				}

			/**
			 * 订单状态
			 * @param holder
			 * @param map
			 */
			private void setOrderState(ViewHolder holder, final Map<String, String> map) {
				// Background, enabled state, name and action bar visibility are reset to defaults each
				// time; only the status branches below change them.
				holder.neworder_haobg.setBackgroundColor(Color.rgb(253, 240, 209));
				holder.neworder_buttombg.setVisibility(View.GONE);
				// parseInt throws NumberFormatException when delivery_type is missing or not
				// numeric, and this happens for every status, including those that never read it.
				int delivery_type = Integer.parseInt(map.get("delivery_type"));
				String address_consignee=map.get("address_consignee");
				holder.neworder_paonanbg.setEnabled(false);
				holder.neworder_paonanname.setVisibility(View.VISIBLE);
				// A code outside 1 to 10 matches no case. It then leaves the state text and the
				// delivery bar's visibility as a recycled row last set them.
				switch (Integer.parseInt(map.get("order_status"))) {
				// Status 1 is the only case that shows the bottom action bar, and it hides the
				// delivery bar.
				case 1:
					holder.neworder_buttombg.setVisibility(View.VISIBLE);
					holder.neworder_state.setText("待处理");
					holder.neworder_paonanbg.setVisibility(View.GONE);
					
					// The buttons are looked up and their listeners replaced on every bind, so
					// each click uses the order id of the map bound now.
					TextView neworder_wuxiao = (TextView) holder.neworder_buttombg.findViewById(R.id.neworder_wuxiao);
					TextView neworder_startchuli = (TextView) holder.neworder_buttombg.findViewById(R.id.neworder_startchuli);
					neworder_wuxiao.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Log.e("main", "无效处理");
							orderInterface.wuxiao(map.get("order_id"));
							
						}
					});
					neworder_startchuli.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Log.e("main", "开始处理");
							// Starting work goes through the delivery-choice dialog first; the
							// interface is called only from its commit.
							initDialog(map.get("order_id"));
							
						}
					});
					break;
				case 2:
					holder.neworder_state.setText("待抢单");
					holder.neworder_paonanbg.setVisibility(View.GONE);
					break;
				case 3:
					holder.neworder_state.setText("待抢单");
					holder.neworder_paonanbg.setVisibility(View.GONE);
					break;
				case 4:
					holder.neworder_state.setText("待收件");
					holder.neworder_paonanbg.setVisibility(View.VISIBLE);
					// Type 1 shows the consignee name and enables the bar so the call handler
					// runs. Type 2 hides the name and leaves the bar disabled.
					switch (delivery_type) {
					case 1:
						//配送员配送
						holder.neworder_paonanpeisong.setText("配送员配送");
						holder.neworder_paonanname.setText(address_consignee);
						holder.neworder_paonanbg.setEnabled(true);
						break;
					case 2:
						//商家配送
						holder.neworder_paonanpeisong.setText("商家配送");
						holder.neworder_paonanname.setVisibility(View.GONE);
						break;
					}
					break;
				// Statuses 5 to 8 all use this same body and differ from status 4 only in showing
				// "已处理".
				case 5:
					holder.neworder_state.setText("已处理");
					holder.neworder_paonanbg.setVisibility(View.VISIBLE);
					switch (delivery_type) {
					case 1:
						//配送员配送
						holder.neworder_paonanpeisong.setText("配送员配送");
						holder.neworder_paonanname.setText(address_consignee);
						holder.neworder_paonanbg.setEnabled(true);
						break;
					case 2:
						//商家配送
						holder.neworder_paonanpeisong.setText("商家配送");
						holder.neworder_paonanname.setVisibility(View.GONE);
						break;
					}
					break;
				case 6:
					holder.neworder_state.setText("已处理");
					holder.neworder_paonanbg.setVisibility(View.VISIBLE);
					switch (delivery_type) {
					case 1:
						//配送员配送
						holder.neworder_paonanpeisong.setText("配送员配送");
						holder.neworder_paonanname.setText(address_consignee);
						holder.neworder_paonanbg.setEnabled(true);
						break;
					case 2:
						//商家配送
						holder.neworder_paonanpeisong.setText("商家配送");
						holder.neworder_paonanname.setVisibility(View.GONE);
						break;
					}
					break; 
				case 7:
					holder.neworder_state.setText("已处理");
					holder.neworder_paonanbg.setVisibility(View.VISIBLE);
					switch (delivery_type) {
					case 1:
						//配送员配送
						holder.neworder_paonanpeisong.setText("配送员配送");
						holder.neworder_paonanname.setText(address_consignee);
						holder.neworder_paonanbg.setEnabled(true);
						break;
					case 2:
						//商家配送
						holder.neworder_paonanpeisong.setText("商家配送");
						holder.neworder_paonanname.setVisibility(View.GONE);
						break;
					}
					break; 
				case 8:
					holder.neworder_state.setText("已处理");
					holder.neworder_paonanbg.setVisibility(View.VISIBLE);
					switch (delivery_type) {
					case 1:
						//配送员配送
						holder.neworder_paonanpeisong.setText("配送员配送");
						holder.neworder_paonanname.setText(address_consignee);
						holder.neworder_paonanbg.setEnabled(true);
						break;
					case 2:
						//商家配送
						holder.neworder_paonanpeisong.setText("商家配送");
						holder.neworder_paonanname.setVisibility(View.GONE);
						break;
					}
					break;
				// Statuses 9 and 10 are the only ones that grey the order-number background,
				// replacing the default colour set at the top.
				case 9:
					holder.neworder_state.setText("无效");
					holder.neworder_paonanbg.setVisibility(View.GONE);
					holder.neworder_haobg.setBackgroundColor(Color.rgb(226, 226, 226));
					break;
				case 10:
					holder.neworder_state.setText("无效");
					holder.neworder_paonanbg.setVisibility(View.GONE);
					holder.neworder_haobg.setBackgroundColor(Color.rgb(226, 226, 226));
					break;
				}
			}

			/**
			 * Shows the delivery-choice dialog for one order. Its commit maps isPeisong to a type
			 * string and hands it to startDispose.
			 */
			private void initDialog(final String order_id) {
				DMyDialog.getDialog(context).setListener(new DMyDialogInterface() {

					@Override
					public void commit(Dialog dialog, boolean isPeisong) {
						String type = "";
						// For example, isPeisong false gives type "1" and true gives "2".
						if (!isPeisong) {
							type = "1";
						} else {
							type = "2";
						}
						orderInterface.startDispose(order_id, type);
						// The dialog is dismissed only after startDispose has returned.
						dialog.dismiss();
					}
				}).show();
			}


	/**
	 * Its view lookups run once per inflated row; rebinds reuse the stored references.
	 */
	public static class ViewHolder {
		private TextView neworder_hao; // 订单号
		private TextView neworder_state; // 订单状态
		private TextView neworder_time; // 创建时间
		private TextView neworder_paonanpeisong;
		private TextView neworder_paonanname;
		private TextView neworder_shoujianren; // 收件人
		private TextView neworder_shoujianrentelephone;// 收件人电话
		private TextView neworder_shoujianrenaddress;// 收件人地址
		private TextView neworder_position;// 距离
		private TextView neworder_qian;// 总金额
		private LinearLayout neworder_shangpin; // 商品列表
		private RelativeLayout neworder_haobg;//订单号背景
		private RelativeLayout neworder_paonanbg;//配送员
		private View neworder_buttombg;//待处理
		private TextView shop_item_name;//商品名称
		private TextView shop_item_number;//数量
		private TextView shop_item_qian;//金额
		

					public ViewHolder(View view) {
						this.neworder_haobg=(RelativeLayout) view.findViewById(R.id.neworder_haobg);
						this.neworder_hao = (TextView) view.findViewById(R.id.neworder_hao);
						this.neworder_state = (TextView) view.findViewById(R.id.neworder_state);
						this.neworder_time = (TextView) view.findViewById(R.id.neworder_time);
						this.neworder_paonanpeisong = (TextView)view.findViewById(R.id.neworder_paonanpeisong);
						this.neworder_paonanname = (TextView) view.findViewById(R.id.neworder_paonanname);
						this.neworder_shoujianren = (TextView) view.findViewById(R.id.neworder_shoujianren);
						this.neworder_shoujianrentelephone = (TextView) view.findViewById(R.id.neworder_shoujianrentelephone);
						this.neworder_shoujianrenaddress = (TextView) view.findViewById(R.id.neworder_shoujianrenaddress);
						this.neworder_position = (TextView) view.findViewById(R.id.neworder_position);
						this.neworder_qian = (TextView) view.findViewById(R.id.neworder_qian);
						this.neworder_shangpin = (LinearLayout) view.findViewById(R.id.neworder_shangpin);
						// This field is read from the layout id neworder_buttom, and setOrderState
						// searches inside it for the two action buttons.
						this.neworder_buttombg = view.findViewById(R.id.neworder_buttom);
						this.neworder_paonanbg=(RelativeLayout) view.findViewById(R.id.neworder_paonanbg);
					}
			}
	}
