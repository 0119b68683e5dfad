package com.alsavo.zbptsj.abstracts;

import android.os.Bundle;

import com.toocms.frame.ui.BaseActivity;
import com.alsavo.zbptsj.http.MReleaseChen;
import com.alsavo.zbptsj.http.MerchantBank;
import com.alsavo.zbptsj.http.MerchantInfo;

/**
 * Base activity that gives every screen the request helpers, bound to this activity.
 */
public abstract class BaseAty extends BaseActivity {
	/**
	 * Built anew in each activity's onCreate, so every screen gets its own helpers and none are
	 * shared between screens.
	 */
	protected MReleaseChen mReleaseChen;
	protected MerchantInfo merchantInfo;
	protected MerchantBank merchantBank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate, which runs initialized() and requestData(); MerchantBank
		// reads the saved merchant id here, so the context must already be attached.
		mReleaseChen = new MReleaseChen();
		merchantInfo = new MerchantInfo(this);
		merchantBank = new MerchantBank(this);
		super.onCreate(savedInstanceState);
	}
}
