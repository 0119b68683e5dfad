/*
 * Wires the add-bank-card screen's title and buttons to one shared click listener, which should
 * pass each click to Listener. setUp must run first, because Listener compares the clicked view by
 * reference against the views stored there. Tapping the title closes the screen, and the category
 * view opens the bank-category picker for a result. Commit hands off to the caller's
 * DAddBankInterface.
 */
package com.alsavo.zbptsj.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.zbptsj.activity.dal.DAddBankAty;
import com.alsavo.zbptsj.activity.dal.DBankCategoryAty;
import com.alsavo.zbptsj.interfaces.DAddBankInterface;

/**
 * 说明：添加银行卡
 * */
public class DAddBankModel {
	private static DAddBankModel model;
	private TextView include_titlebar_title,daddbank_tv_bankcategory;
	private TextView daddbank_commit;
	private DAddBankModel(){}
	public static DAddBankModel getInstance(){
		if(model==null){
			model = new DAddBankModel();
		}
		return model;
	}
	
	/**
	 * Request code passed to startActivityForResult for the category picker, so the picked result
	 * comes back under this code.
	 */
	public static int REQUESTCODE =200;
	public void setUp(TextView include_titlebar_title,
			ImageView include_titlebar_right, TextView daddbank_tv_bankcategory,TextView daddbank_commit,
			OnClickListener click) {
		this.include_titlebar_title =include_titlebar_title;
		this.daddbank_tv_bankcategory = daddbank_tv_bankcategory;
		this.daddbank_commit =daddbank_commit;
		include_titlebar_title.setText("添加银行卡");
		include_titlebar_right.setVisibility(View.GONE);
		include_titlebar_title.setOnClickListener(click);
		daddbank_tv_bankcategory.setOnClickListener(click);
		daddbank_commit.setOnClickListener(click);
	}

	/**
	 * c must be a DAddBankAty, because of the casts.
	 */
	public void Listener(View view, Context c,DAddBankInterface mybankInterface) {
		if (include_titlebar_title == view) {
			((DAddBankAty)c).finish();
		}else if(view==daddbank_tv_bankcategory){
			Intent intent = new Intent(c,DBankCategoryAty.class);
			((DAddBankAty)c).startActivityForResult(intent, REQUESTCODE);
		}else if(view ==daddbank_commit){
			mybankInterface.addOption();
		}
	}
}
