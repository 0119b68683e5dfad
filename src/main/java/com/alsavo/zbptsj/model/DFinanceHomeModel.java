/*
 * Routes clicks on the finance home screen: the withdrawal, details and bank-card entries each
 * start their own screen, and the title closes this one. setUp stores the views that Listener
 * compares by reference, so it must be called first. The balance string qian is sent to the
 * withdrawal and bank-card screens as the extra "qian".
 */
package com.alsavo.zbptsj.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.zbptsj.activity.dal.DFinanceHomeAty;
import com.alsavo.zbptsj.activity.dal.DMingXiAty;
import com.alsavo.zbptsj.activity.dal.DMyBankAty;
import com.alsavo.zbptsj.activity.dal.DTiXianAty;

/**
 * 说明：我的财务
 * */
public class DFinanceHomeModel {
	private static DFinanceHomeModel model;
	TextView include_titlebar_title,finance_tixian,finance_mingxi,finance_bank;
	/**
	 * intent and bundle are fields that each click overwrites.
	 */
	private Intent intent;
	private Bundle bundle;
	private DFinanceHomeModel(){
		
	}
	public static DFinanceHomeModel getInstance(){
		if(model==null){
			model  = new DFinanceHomeModel();
		}
		return model;
	}
	public void setUp(TextView finance_tixian,TextView finance_mingxi,TextView finance_bank,TextView include_titlebar_title,ImageView include_titlebar_right,OnClickListener click) {
		 this.finance_tixian = finance_tixian;
		 this.finance_mingxi = finance_mingxi;
		 this.finance_bank = finance_bank;
		 this.include_titlebar_title = include_titlebar_title;
		finance_tixian.setOnClickListener(click);
		finance_mingxi.setOnClickListener(click);
		finance_bank.setOnClickListener(click);
		include_titlebar_title.setOnClickListener(click);
		include_titlebar_right.setVisibility(View.GONE);
	}
	public void Listener(View view, Context c,String qian) {
		if(view==finance_tixian){
			// 提现页
			((DFinanceHomeAty)c).finish();
			intent = new Intent(c,DTiXianAty.class);
			bundle = new Bundle();
			bundle.putString("qian", qian);
			intent.putExtras(bundle); 
			// bundle is attached as extras and also passed as the options argument.
			c.startActivity(intent,bundle);
		}else if(view == finance_mingxi){
			Log.e("main", "明细");
			intent = new Intent(c,DMingXiAty.class);
			c.startActivity(intent);
		}else if (view ==finance_bank){
			Log.e("main", "银行卡");
			intent = new Intent(c, DMyBankAty.class);
			intent.putExtra("qian",qian);
			c.startActivity(intent);
		}else if(view == include_titlebar_title){
			((DFinanceHomeAty)c).finish();
		}
	}
}
