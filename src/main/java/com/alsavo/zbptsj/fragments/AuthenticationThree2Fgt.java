/*
 * Supplies its layout to BaseFgt and leaves both the setup hook and the data hook empty.
 */
package com.alsavo.zbptsj.fragments;

import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseFgt;

public class AuthenticationThree2Fgt extends BaseFgt {

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_authentication_three2;
	}

	@Override
	protected void initialized() {
		
	}

	@Override
	protected void requestData() {
		
	}
	
}
