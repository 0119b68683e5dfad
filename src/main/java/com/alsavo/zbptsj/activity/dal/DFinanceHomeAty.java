/*
 * Shows the merchant's balance, passed in the "cw" extra, split into its whole part and its
 * decimal part. The withdraw, details and bank views are handed to DFinanceHomeModel. The same
 * amount string is passed to the model on each click.
 */
package com.alsavo.zbptsj.activity.dal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.model.DFinanceHomeModel;

public class DFinanceHomeAty extends BaseAty implements View.OnClickListener {

	@ViewInject(R.id.include_titlebar_title)
	private TextView include_titlebar_title;
	@ViewInject(R.id.include_titlebar_right)
	private ImageView include_titlebar_right;
	@ViewInject(R.id.finance_bank)
	private TextView finance_bank;
	@ViewInject(R.id.finance_tixian)
	private TextView finance_tixian;
	@ViewInject(R.id.finance_mingxi)
	private TextView finance_mingxi;
	@ViewInject(R.id.finance_zheng)
	private TextView finance_zheng;
	@ViewInject(R.id.finance_quyu)
	private TextView finance_quyu;

	private DFinanceHomeModel model;
	/**
	 * Amount string from the "cw" extra, read once in initialized.
	 */
	private String qian;

	@Override
	protected int getLayoutResId() {

		return R.layout.d_aty_finance;
	}

	@Override
	protected void initialized() {

		model = DFinanceHomeModel.getInstance();
		qian = getIntent().getStringExtra("cw");
	}

	@Override
	protected void requestData() {

		model.setUp(this.finance_tixian, this.finance_mingxi,
				this.finance_bank, this.include_titlebar_title,
				this.include_titlebar_right, this);

	}

	@Override
	protected void onStart() {

		super.onStart();
		// The split is at the last '.': "128.50" shows "128" here and ".50" below, so the dot
		// stays with the decimals.
		finance_zheng.setText(qian.substring(0, qian.lastIndexOf(".")));
		finance_quyu.setText(qian.substring(qian.lastIndexOf(".")));
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		model.Listener(v, this, qian);
	}

}
