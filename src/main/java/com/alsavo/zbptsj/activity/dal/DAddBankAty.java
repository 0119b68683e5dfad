/*
 * Collects a new bank card (the bank, holder name, phone and card number) and submits it. The bank
 * is picked in DBankCategoryAty, and onActivityResult splits its "id#name" result into
 * support_bank_id and the shown bank name. Clicks go through DAddBankModel.Listener, which calls
 * back addOption to send addBankCard with the three trimmed text fields. Any reply whose flag is
 * "success" closes the screen.
 */
package com.alsavo.zbptsj.activity.dal;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.interfaces.DAddBankInterface;
import com.alsavo.zbptsj.model.DAddBankModel;

import java.util.Map;

public class DAddBankAty extends BaseAty implements View.OnClickListener {

	@ViewInject(R.id.include_titlebar_title)
	private TextView include_titlebar_title;
	@ViewInject(R.id.include_titlebar_right)
	private ImageView include_titlebar_right;
	@ViewInject(R.id.daddbank_tv_bankcategory)
	private TextView daddbank_tv_bankcategory;
	@ViewInject(R.id.daddbank_commit)
	private TextView daddbank_commit;
	@ViewInject(R.id.daddbank_et_name)
	private EditText daddbank_et_name;
	@ViewInject(R.id.daddbank_et_telephone)
	private EditText daddbank_et_telephone;
	@ViewInject(R.id.daddbank_et_bankhao)
	private EditText daddbank_et_bankhao;

	private DAddBankModel model;
	/**
	 * Set only by onActivityResult, so it stays null until a bank has been chosen.
	 */
	private String support_bank_id;

	@Override
	protected int getLayoutResId() {

		return R.layout.d_aty_addbank;
	}

	@Override
	protected void initialized() {

		model = DAddBankModel.getInstance();
	}

	@Override
	protected void requestData() {

		// Hands the title bar, bank-category view and commit button to the shared model, with this
		// activity as the click listener.
		model.setUp(this.include_titlebar_title, this.include_titlebar_right,
				this.daddbank_tv_bankcategory, this.daddbank_commit, this);

	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		model.Listener(v, this, new DAddBankInterface() {
			
			@Override
			public void addOption() {
				
				showProgressDialog();
				// The text fields are trimmed, so input made only of spaces is sent as an empty
				// string.
				merchantBank.addBankCard(support_bank_id, daddbank_et_name.getText().toString().trim(), daddbank_et_telephone.getText().toString().trim(), daddbank_et_bankhao.getText().toString().trim(), DAddBankAty.this);
			}
		});
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// No URL check is made, so a success on any request this activity receives closes it.
		if ("success".equals(map.get("flag"))) {
			this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The result extra "bank" has the form "id#bank name", as built by DBankCategoryAty; a name
		// containing '#' would be cut at that point.
		if (resultCode == RESULT_OK && requestCode == DAddBankModel.REQUESTCODE) {
			
			String bank = data.getStringExtra("bank");
			String[] result = bank.split("#");
			// For "7#X" this gives the id "7" and the shown name "X".
			support_bank_id = result[0];
			daddbank_tv_bankcategory.setText(result[1]);	//银行名
		}
	}
}
