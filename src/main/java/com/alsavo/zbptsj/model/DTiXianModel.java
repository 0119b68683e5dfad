/*
 * Runs the withdrawal screen. setUp stores the title, commit and bank-card row views, shows the
 * available balance as a hint, and sends their clicks to one listener, which should call Listener.
 * Commit defers to DTixianCommit, and the card row opens the bank list in selection mode with
 * request code 100. resultOption and tiXian show a chosen card from an array.
 */
package com.alsavo.zbptsj.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.zbptsj.activity.dal.DMyBankAty;
import com.alsavo.zbptsj.activity.dal.DTiXianAty;
import com.alsavo.zbptsj.interfaces.DTixianCommit;

/**
 * 说明：开始提现
 * */
public class DTiXianModel {
	private static DTiXianModel model;
	private TextView tixian_commit;
	private RelativeLayout tixian_rl;
	private TextView include_titlebar_title;
	private DTiXianModel(){}
	public static DTiXianModel getInstance(){
		if(model==null){
			model = new DTiXianModel();
		}
		return model;
	}
	
	/**
	 * 描述：提现中
	 * */
	public void tiXian(TextView tixian_bankname,TextView tixian_bankhao,ImageView tixian_bankimg,String[] resultArr){
						// resultArr needs at least three entries: index 2 is the bank name and
						// index 1 the account. tixian_rl comes from setUp, which must run first,
						// and disabling it stops its clicks from reopening the bank list.
						tixian_bankname.setText(resultArr[2]); // 设置显示名称
						tixian_bankhao.setText(resultArr[1]); //账号
						tixian_rl.setEnabled(false);
						tixian_bankimg.setVisibility(View.GONE);
	}
	
	public void setUp(TextView include_titlebar_title,
			ImageView include_titlebar_right, TextView tixian_commit,RelativeLayout tixian_rl,TextView tixian_yue,String qian,OnClickListener click) {
		this.include_titlebar_title =include_titlebar_title;
		this.tixian_commit = tixian_commit;
		this.tixian_rl = tixian_rl;
		include_titlebar_title.setText("提现");
		include_titlebar_right.setVisibility(View.GONE);
		include_titlebar_title.setOnClickListener(click);
		tixian_commit.setOnClickListener(click);
		tixian_rl.setOnClickListener(click);
		// qian must parse as a double or NumberFormatException is thrown; the hint uses Double's
		// formatting, so "100" shows as 100.0.
		tixian_yue.setHint("可用余额￥"+Double.parseDouble(qian));
	}

	public void Listener(View view, Context c,DTixianCommit commitInterface) {

		if (include_titlebar_title == view) {
			((DTiXianAty)c).finish();
		}else if(view ==tixian_commit){
			// 开始提现
			commitInterface.requestResult();// 获取
		}else if(view ==tixian_rl){
			//修改银行卡
			Intent intent = new Intent(c,DMyBankAty.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("tixian", true);
			intent.putExtras(bundle);
			((DTiXianAty)c).startActivityForResult(intent, 100,bundle);// 银行卡
		}
	}
	/**
	 * 描述： 将查看银行卡所选择的信息显示出来
	 * */
	public void resultOption(TextView tixian_bankname, TextView tixian_bankhao,String[] resultArr) {
		tixian_bankname.setText(resultArr[2]); // 设置显示名称
		tixian_bankhao.setText(resultArr[1]); //设置账号
	}
}
