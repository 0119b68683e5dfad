/*
 * Base fragment that gives every subclass a MerchantOrder tied to its host activity, created in
 * onCreate before subclasses use it, and saves no instance state.
 */
package com.alsavo.zbptsj.abstracts;

import android.os.Bundle;

import com.toocms.frame.ui.BaseFragment;
import com.alsavo.zbptsj.http.MerchantOrder;

public abstract class BaseFgt extends BaseFragment{
	protected MerchantOrder merchantOrder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		merchantOrder = new MerchantOrder(getActivity());
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// fragment state is deliberately not saved
	}
}
