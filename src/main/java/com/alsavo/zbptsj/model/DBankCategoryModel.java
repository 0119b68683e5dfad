/*
 * Sets up the bank-category picker screen: it titles the screen, hides the right title-bar icon,
 * and forwards list taps to a DBankCategoryInterface as the tapped position. Title clicks go to
 * the shared listener, which should call setListener. setListener closes the screen when the view
 * matches the stored title.
 */
package com.alsavo.zbptsj.model;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.zbptsj.activity.dal.DBankCategoryAty;
import com.alsavo.zbptsj.interfaces.DBankCategoryInterface;

public class DBankCategoryModel {
	private static DBankCategoryModel model;
	private TextView include_titlebar_title;
	private DBankCategoryModel(){}
	public static DBankCategoryModel getInstance(){
		if(model==null){
			model = new DBankCategoryModel();
		}
		return model;
	}
	
	public void setUp(TextView include_titlebar_title,
			ImageView include_titlebar_right, ListView bankcategory_lv,OnClickListener click,DBankCategoryInterface itemClick) {
		this.include_titlebar_title =include_titlebar_title;
		include_titlebar_title.setText("银行卡类型");
		include_titlebar_right.setVisibility(View.GONE);
		include_titlebar_title.setOnClickListener(click);
		setItemClick(bankcategory_lv,itemClick);
	}
	/**
	 * 描述： 条目添加监听事件
	 * */
	private void setItemClick(ListView bankcategory_lv,final DBankCategoryInterface itemClick) {
		// The raw adapter position is passed on as it is, unlike the pull-to-refresh list in
		// DNewOrderModel, which subtracts one.
		bankcategory_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemClick.itemClick(position);
			}
			
		});
	}
	/**
	 * c must be a DBankCategoryAty, because of the cast.
	 */
	public void setListener(View view, Context c) {
		if (include_titlebar_title == view) {
			((DBankCategoryAty)c).finish();
		}
	}
}
