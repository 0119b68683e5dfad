/*
 * Shows a fixed layout whose one injected text view is underlined once BaseFgt calls requestData.
 * Clicking that view opens the agreement screen.
 */
package com.alsavo.zbptsj.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseFgt;
import com.alsavo.zbptsj.activity.AuthenticationAgreementAty;

public class AuthenticationThree3Fgt extends BaseFgt {

	@ViewInject(R.id.tv_threee)
	private TextView tv_threee;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_authentication_three3;
	}
	
	@Override
	protected void initialized() {
		
	}

	@Override
	protected void requestData() {
		tv_threee.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
	}
	
	/**
	 * The annotation binds only the underlined view to this handler, so the switch has one case,
	 * and any other id does nothing.
	 */
	@OnClick({R.id.tv_threee})
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
			case R.id.tv_threee:
				Intent i = new Intent(getActivity(),AuthenticationAgreementAty.class);
				startActivity(i);
				break;
		}
	}
}
