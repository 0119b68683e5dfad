/*
 * Shows a fixed merchant-authentication status screen whose only action is closing itself when the
 * title view is tapped.
 */
package com.alsavo.zbptsj.activity;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;

/**
 * 正在审核
 * 
 */
public class AuthenticationThreeAty extends BaseAty {

	@ViewInject(R.id.tv_set_title)
	private TextView tv_set_title;

	@Override
	@OnClick({ R.id.tv_set_title })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_title:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_authentication_three;
	}

	@Override
	protected void initialized() {
		// Sets the title text before any click can happen.
		tv_set_title.setText("商家认证");
	}

	@Override
	protected void requestData() {

	}
}
