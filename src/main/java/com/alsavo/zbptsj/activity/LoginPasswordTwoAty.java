/*
 * Second step of the password reset: reads the phone number passed in the intent, checks that the
 * new password and its repeat are valid and equal, and sends them with the phone number through
 * mReleaseChen. Any success reply shows its message and closes the screen.
 */
package com.alsavo.zbptsj.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;

import java.util.Map;

public class LoginPasswordTwoAty extends BaseAty {
	@ViewInject(R.id.tv_set_title)
	private TextView tv_set_title;
	@ViewInject(R.id.et_phone_one)
	private EditText et_phone_one;
	@ViewInject(R.id.et_phone_two)
	private TextView et_phone_two;
	@ViewInject(R.id.tv_phone_one)
	private TextView tv_phone_one;
	private String m_phone_one, m_phone_two;
	/**
	 * From the phone extra; null if the screen is opened without it.
	 */
	private String phone;

	@OnClick({ R.id.tv_set_title, R.id.tv_phone_four })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_title:
			finish();
			break;
		case R.id.tv_phone_four:
			m_phone_one = et_phone_one.getText().toString().trim();
			m_phone_two = et_phone_two.getText().toString().trim();
			// The new password needs at least 6 characters and the repeat at least 4, but the
			// equality test then requires 6 for both.
			if ("".equals(m_phone_one) || m_phone_one.length() < 6) {
				Toast.makeText(this, "请输入正确密码 ", Toast.LENGTH_SHORT).show();
			} else if ("".equals(m_phone_two) || m_phone_two.length() < 4) {
				Toast.makeText(this, "请输入正确重复密码 ", Toast.LENGTH_SHORT).show();
			} else if (m_phone_one.equals(m_phone_two)) {
				// Both values are sent, though they are already equal at this point.
				mReleaseChen.ResetPassword(phone, m_phone_one, m_phone_two,
						this);
				showProgressDialog();
			} else {
				Toast.makeText(this, "两次输入密码不一致 ", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_home_password;
	}

	@Override
	protected void initialized() {
		tv_set_title.setText("重置密码");
		tv_phone_one.setText("安全验证");
		phone = getIntent().getStringExtra("phone");
	}

	@Override
	protected void requestData() {
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// No URL check: any successful reply ends the reset.
		if ("success".equals(map.get("flag"))) {
			Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
			finish();
		}

	}
}
