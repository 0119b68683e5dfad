/*
 * Lists the banks the system supports and returns the tapped one to its caller. Each onResume
 * requests systemBankCardList, and a successful reply replaces arr and refreshes the adapter.
 * DBankCategoryModel reports a tap as a row index. itemClick then returns that row as the "bank"
 * extra, in the form "id#name", and finishes.
 */
package com.alsavo.zbptsj.activity.dal;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.adapters.DBankCategoryListViewAdapter;
import com.alsavo.zbptsj.interfaces.DBankCategoryInterface;
import com.alsavo.zbptsj.model.DBankCategoryModel;

import java.util.ArrayList;
import java.util.Map;

public class DBankCategoryAty extends BaseAty implements View.OnClickListener {
	
	
	@ViewInject(R.id.include_titlebar_title)
	private TextView include_titlebar_title;
	@ViewInject(R.id.include_titlebar_right)
	private ImageView include_titlebar_right;
	@ViewInject(R.id.bankcategory_lv)
	private ListView bankcategory_lv;
	
	private DBankCategoryModel model;
	/**
	 * Starts empty and is replaced, not filled, by each successful list reply.
	 */
	private ArrayList<Map<String, String>> arr;
	private DBankCategoryListViewAdapter adapter;

	@Override
	protected int getLayoutResId() {
		
		return R.layout.d_aty_bankcategory;
	}

	@Override
	protected void initialized() {
		
		model = DBankCategoryModel.getInstance();
		arr = new ArrayList<Map<String,String>>();
		adapter = new DBankCategoryListViewAdapter(this, arr);
	}

	@Override
	protected void requestData() {
		
		bankcategory_lv.setAdapter(adapter);
		model.setUp(this.include_titlebar_title, this.include_titlebar_right,
				this.bankcategory_lv, this, new DBankCategoryInterface() {
					
					@Override
					public void itemClick(int index) {
						
						// arr is read at tap time, so the index refers to the latest list handed
						// to the adapter.
						String id = arr.get(index).get("support_bank_id");
						Intent data=new Intent();
						// For id "7" and name "X" the extra is "7#X", which DAddBankAty splits
						// back on '#'.
						data.putExtra("bank", id+"#"+arr.get(index).get("bank_name"));
						setResult(RESULT_OK, data);
						finish();
					}
				});
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		showProgressDialog();
		// Reloads every time the activity returns to the foreground, not only on the first start.
		merchantBank.systemBankCardList(this);
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		
		super.onComplete(requestUrl, jsonStr);
		if (requestUrl.contains("systemBankCardList")) {
			
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			String flag = map.get("flag");
			if ("success".equals(flag)) {
				
				arr = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				adapter.setNotify(arr);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		model.setListener(v, this);
	}
}
