/*
 * Drives the bank-card list in two modes, chosen by the bundle flag "tixian". Normally each row
 * gets a swipe menu with two items: withdraw starts the withdrawal screen with that row's card,
 * and unbind hands the position to DDeleteBankInterface. Row taps then only log. With tixian true,
 * no swipe menu is set, and a row tap returns that card as the result and finishes. setUp stores
 * the title views that Listener compares against.
 */
package com.alsavo.zbptsj.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.swipemenulistview.SwipeMenu;
import cn.zero.android.common.swipemenulistview.SwipeMenuCreator;
import cn.zero.android.common.swipemenulistview.SwipeMenuItem;
import cn.zero.android.common.swipemenulistview.SwipeMenuListView;
import cn.zero.android.common.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;

import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.activity.dal.DAddBankAty;
import com.alsavo.zbptsj.activity.dal.DMyBankAty;
import com.alsavo.zbptsj.activity.dal.DTiXianAty;
import com.alsavo.zbptsj.interfaces.DDeleteBankInterface;

import java.util.ArrayList;
import java.util.Map;

/**
 * 说明：银行卡
 * */
public class DMyBankModel {
	private static DMyBankModel model;
	TextView include_titlebar_title;
	ImageView include_titlebar_right;
	private DMyBankModel(){}
	public static DMyBankModel getInstance(){
		if(model==null){
			model= new DMyBankModel();
		}
		return model;
	}
	public void setUp(TextView include_titlebar_title, ImageView include_titlebar_right,OnClickListener click) {
		this.include_titlebar_title =include_titlebar_title;
		this.include_titlebar_right = include_titlebar_right;
		include_titlebar_title.setText("银行卡");
		include_titlebar_title.setOnClickListener(click);
		// Unlike the other screens, the right title icon stays visible here and opens the add-card
		// screen.
		include_titlebar_right.setOnClickListener(click);
	}
	public void Listener(View view,Context c) {
	   if(view==include_titlebar_title){
		   ((DMyBankAty)c).finish();
	   }else if(view==include_titlebar_right){
		   Intent intent = new Intent(c,DAddBankAty.class);
		   c.startActivity(intent);
	   }
		
	}
	/**
	 * 描述： 给&quot;滑动&quot;条目初始化数据并且添加监听
	 * */
	public void init(final int width, final Context c, final SwipeMenuListView mybank_lv,final Bundle bund,final ArrayList<Map<String, String>> list,final String qian,final DDeleteBankInterface bank) {
		// getBoolean returns false when the key is absent, so a screen opened without the flag
		// gets the swipe menu; bund itself must be non-null.
		if(!bund.getBoolean("tixian")){
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					// create "open" item
					SwipeMenuItem openItem = new SwipeMenuItem(
							c);
					//设置背景颜色
					openItem.setBackground(new ColorDrawable(Color.rgb(0xfb, 0x0b,0x0b)));
					// 设置条目宽度
					openItem.setWidth(width);
					//设置条目图片
					openItem.setIcon(R.drawable.d_icon_mybank_qianbao);
					//设置条目文字
					openItem.setTitle("余额提现");
					//设置条目文字大小
					openItem.setTitleSize(14);
					//文字颜色
					openItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(openItem);
					
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							c);
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0xb8,0x0f)));
					deleteItem.setWidth(width);
					deleteItem.setIcon(R.drawable.d_icon_mybank_delete);
					deleteItem.setTitle("解绑");
					deleteItem.setTitleColor(Color.WHITE);
					deleteItem.setTitleSize(14);
					menu.addMenuItem(deleteItem);
					
					// 条目监听
					mybank_lv.setOnMenuItemClickListener(new OnMenuItemClickListener() {

						@Override
						public void onMenuItemClick(final int position, SwipeMenu menu,
								int index) {
							// index follows the order in which items were added: 0 is withdraw and
							// 1 is unbind.
							switch (index) {
							case 0:
								//窗口跳转
								Intent intent = new Intent(c,DTiXianAty.class);
								Bundle bundle = new Bundle();
								bundle.putString("qian", qian);
								// Packs the card as bank_id#card_number#bank_name, the same layout
								// as the row-tap result. A missing map value becomes the text
								// "null" in the string.
								bundle.putString("jieguo1",list.get(position).get("bank_id")+"#"+list.get(position).get("card_number")+"#"+list.get(position).get("bank_name"));
								intent.putExtras(bundle);
								c.startActivity(intent, bundle);
								break;
							case 1:
								// The deletion itself is left to the callback, which receives the
								// list position.
								bank.deleteBank(position);
								break;
							}
						}
					});
				}
			};
			mybank_lv.setMenuCreator(creator);
		}
		//条目点击事件
		mybank_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(bund.getBoolean("tixian")){
					Log.e("main", "从提现进来的");
				    Intent data=new Intent();
				   // 银行ID#账号#银行名称
				    data.putExtra("jieguo", list.get(position).get("bank_id")+"#"+list.get(position).get("card_number")+"#"+list.get(position).get("bank_name"));
				    ((DMyBankAty)c).setResult(Activity.RESULT_OK, data);  
				    ((DMyBankAty)c).finish();
				}else{
					Log.e("main", "从银行卡进来的");
				}
			}
		});
		
	}
}
