/*
 * Lists the merchant's bank cards in a swipe-menu list and lets the user delete one. Each onResume
 * requests bankCardList. A successful reply replaces the list, refreshes the adapter and calls
 * DMyBankModel.init with the list, the intent extras, the "qian" amount and a delete callback. The
 * callback asks for confirmation and sends deleteBankCard with that row's bank_id. A successful
 * delete requests bankCardList again, so the list reloads through the same path.
 */
package com.alsavo.zbptsj.activity.dal;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.swipemenulistview.SwipeMenuListView;
import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.adapters.DMyBankListViewAdapter;
import com.alsavo.zbptsj.interfaces.DDeleteBankInterface;
import com.alsavo.zbptsj.model.DMyBankModel;

import java.util.ArrayList;
import java.util.Map;

public class DMyBankAty extends BaseAty implements View.OnClickListener {
	
	@ViewInject(R.id.include_titlebar_title)
	private TextView include_titlebar_title;
	@ViewInject(R.id.include_titlebar_right)
	private ImageView include_titlebar_right;
	//删除效果
	@ViewInject(R.id.mybank_lv)
	private SwipeMenuListView mybank_lv;
	
	private DMyBankModel model;
	private DMyBankListViewAdapter adapter;
	private ArrayList<Map<String, String>> list;
	/**
	 * All extras of the starting intent, forwarded unchanged to model.init.
	 */
	private Bundle bund;
	/**
	 * The "qian" extra, also forwarded to model.init.
	 */
	private String qian;
	
	@Override
	protected int getLayoutResId() {
		
		return R.layout.d_aty_mybank;
	}

	@Override
	protected void initialized() {
		
		bund=this.getIntent().getExtras();
		model = DMyBankModel.getInstance();
		list = new ArrayList<Map<String,String>>();
		adapter = new DMyBankListViewAdapter(this, list);
		// The adapter is attached here with an empty list; later replies replace its data through
		// setNotify.
		mybank_lv.setAdapter(adapter);
		qian=this.getIntent().getStringExtra("qian");
	}

	@Override
	protected void requestData() {
		
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		// Runs on every onStart, so the title bar is set up again each time the activity becomes
		// visible.
		model.setUp(this.include_titlebar_title, this.include_titlebar_right, this);
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		showProgressDialog();
		merchantBank.bankCardList(this);
	}
	

	private int dp2px(int dp)
	{
	// Converts dp to pixels using the screen density: at density 2.0, dp2px(60) returns 120.
	return ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics()));
	}


	/**
	 * Adds the empty view to the list's parent once; it is called on every bankCardList response.
	 */
	public void onEmpty(){
		
		if (mybank_lv.getEmptyView() != null) {
			return;
		}
		// The view fills the list's parent. setEmptyView makes the list show it only while the
		// adapter is empty.
		View view=View.inflate(this, R.layout.mine_log, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		((ViewGroup) mybank_lv.getParent()).addView(view, params);
		mybank_lv.setEmptyView(view);
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		
		super.onComplete(requestUrl,jsonStr);
		
		System.out.println("0000000000000000000");
		//--------------------------银行卡列表--------------------------
		if (requestUrl.contains("bankCardList")) {
			
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			String flag = map.get("flag");
			// Runs before the flag check; only the first response adds the empty view.
			onEmpty();
			if ("success".equals(flag)) {
				
				list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				adapter.setNotify(list);
				// init runs again on every successful reply, with the new list and a new callback.
				// 60 dp is passed as a pixel size.
				model.init(dp2px(60),this, mybank_lv,bund,list,qian,new DDeleteBankInterface() {
					
					@Override
					public void deleteBank(final int index) {
						
						new AlertDialog(DMyBankAty.this).builder().setTitle("提示").setMsg("是否删除银行卡？").
						setPositiveButton("确认", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								showProgressDialog();
								// list is read when the confirm button is tapped, so index refers
								// to the latest list.
								merchantBank.deleteBankCard(list.get(index).get("bank_id"), DMyBankAty.this);	//删除银行卡
								}
						}).setNegativeButton("取消", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						}).show();
						
					}
				});
			}
		}
		//-------------------------删除银行卡--------------------------
		else if (requestUrl.contains("deleteBankCard")) {
			
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			String flag = map.get("flag");
			if ("success".equals(flag)) {
				
				showProgressDialog();
				// Reloads instead of removing the row locally, so the row disappears only once the
				// new list arrives.
				merchantBank.bankCardList(this);
			}
		}
	}
	
	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		// Shown for every failed request, including a failed delete.
		Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
		System.out.println("222222222222222222222");
		
	}
	
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		model.Listener(v, this);
	}
	
}
