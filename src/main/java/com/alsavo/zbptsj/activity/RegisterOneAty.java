/*
 * Registers a merchant account through three requests on one screen: the code button checks the
 * phone and asks for a verification code, the commit button checks all four fields and sends the
 * code for checking, and a successful check then sends the phone and both passwords to create the
 * account. Every reply arrives in onComplete, which drops any reply whose flag is not "success"
 * and picks the next step by the reply's URL, so the steps can only advance in that order. A
 * 60-second countdown on the code button limits resends.
 */
package com.alsavo.zbptsj.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.utils.PhoneRegular;

import java.util.Map;

/**
 * 注册: 获取验证码, 校验验证码, 设置密码
 */
public class RegisterOneAty extends BaseAty {
	@ViewInject(R.id.tv_set_title)
	private TextView tv_set_title;
	@ViewInject(R.id.et_register_phone)
	private EditText et_register_phone;
	@ViewInject(R.id.et_register_code)
	private EditText et_register_code;
	@ViewInject(R.id.tv_register_code)
	private TextView tv_register_code;
	@ViewInject(R.id.et_register_password)
	private EditText et_register_password;
	@ViewInject(R.id.et_register_password2)
	private EditText et_register_password2;
	/**
	 * Read from the inputs at tap time and kept, because RegisterPassword is sent later from
	 * onComplete with these stored values rather than the fields' current text.
	 */
	private String m_phone, m_code, m_password, m_password2;
	/**
	 * Created at the first successful code send and reused, so a later send restarts the same
	 * timer; onDestroy cancels it.
	 */
	private send_code sc;

	@OnClick({ R.id.tv_set_title, R.id.tv_register_code, R.id.tv_register_commit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_title:
			finish();
			break;
		case R.id.tv_register_code:
			m_phone = et_register_phone.getText().toString().trim();
			if (!PhoneRegular.isMobileNo(m_phone)) {
				Toast.makeText(this, "请输入正确手机号 ", Toast.LENGTH_SHORT).show();
			} else {
				mReleaseChen.Register(m_phone, "register", this);
				showProgressDialog();
			}
			break;
		case R.id.tv_register_commit:
			m_phone = et_register_phone.getText().toString().trim();
			m_code = et_register_code.getText().toString().trim();
			m_password = et_register_password.getText().toString().trim();
			m_password2 = et_register_password2.getText().toString().trim();
			if (!PhoneRegular.isMobileNo(m_phone)) {
				Toast.makeText(this, "请输入正确手机号 ", Toast.LENGTH_SHORT).show();
			} else if (m_code.length() < 4) {
				Toast.makeText(this, "请输入正确验证码 ", Toast.LENGTH_SHORT).show();
			} else if (m_password.length() < 6) {
				Toast.makeText(this, "请输入正确密码 ", Toast.LENGTH_SHORT).show();
			} else if (m_password2.length() < 6) {
				Toast.makeText(this, "请输入正确重复密码 ", Toast.LENGTH_SHORT).show();
			} else if (!m_password.equals(m_password2)) {
				Toast.makeText(this, "两次输入密码不一致 ", Toast.LENGTH_SHORT).show();
			} else {
				// the code is checked first, the password is set on its success
				mReleaseChen.Verify(m_phone, m_code, "1", this);
				showProgressDialog();
			}
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_register_one;
	}

	@Override
	protected void initialized() {
		tv_set_title.setText("注册");
	}

	@Override
	protected void requestData() {
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (!"success".equals(map.get("flag"))) {
			return;
		}
		// Only the reply whose URL ends in sendVerify starts the countdown; the toast shows the
		// server's message.
		if (requestUrl.equals("https://www.merchant-api.example/index.php/Api/Merchant/sendVerify")) {
			if (sc == null) {
				sc = new send_code(60 * 1000, 1000);
			}
			sc.start();
			Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
		} else if (requestUrl.equals("https://www.merchant-api.example/index.php/Api/Merchant/merchantAccount")) {
			mReleaseChen.RegisterPassword(m_phone, m_password, m_password2, this);
			showProgressDialog();
		} else if (requestUrl.equals("https://www.merchant-api.example/index.php/Api/Merchant/merchantRegister")) {
			// back to the login screen, which opened this one
			Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		Toast.makeText(this, error.get("message"), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer touch the button after the screen is gone.
		if (sc != null) {
			sc.cancel();
		}
		super.onDestroy();
	}

	class send_code extends CountDownTimer {

		public send_code(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_register_code.setText("重新发送验证码");
			tv_register_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, rounded down: 59400 ms remaining shows "59s后重试"; the
			// button stays disabled until onFinish.
			tv_register_code.setText(millisUntilFinished / 1000 + "s后重试");
			tv_register_code.setEnabled(false);
		}
	}
}
