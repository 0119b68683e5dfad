/*
 * First step of a password reset: the merchant enters a phone number, asks for an SMS code, then
 * submits the code for checking. Sending a code starts a 60-second countdown that disables the
 * send button. A successful check opens LoginPasswordTwoAty with the phone number and closes this
 * screen. Both replies arrive in onComplete and are told apart by URL; failures show the server
 * message.
 */
package com.alsavo.zbptsj.activity;

import android.content.Intent;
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

public class LoginPasswordOneAty extends BaseAty {
	@ViewInject(R.id.tv_set_title)
	private TextView tv_set_title;
	@ViewInject(R.id.et_phone_one)
	private EditText et_phone_one;
	@ViewInject(R.id.et_phone_two)
	private TextView et_phone_two;
	@ViewInject(R.id.tv_phone_one)
	private TextView tv_phone_one;
	/**
	 * Trimmed phone and code read at each button press; m_phone_one, as last read from the field,
	 * is what the next screen receives.
	 */
	private String m_phone_one, m_phone_two;
	@ViewInject(R.id.tv_phone_three)
	private TextView tv_phone_three;
	/**
	 * Created on the first successful send and reused for later sends.
	 */
	private send_code sc;

	@OnClick({ R.id.tv_set_title, R.id.tv_phone_four, R.id.tv_phone_three })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_title:
			finish();
			break;
		case R.id.tv_phone_four:
			m_phone_one = et_phone_one.getText().toString().trim();
			m_phone_two = et_phone_two.getText().toString().trim();
			if (!PhoneRegular.isMobileNo(m_phone_one)) {
				Toast.makeText(this, "请输入正确手机号 ", Toast.LENGTH_SHORT).show();
			} else if ("".equals(m_phone_two) || m_phone_two.length() < 4) {
				Toast.makeText(this, "请输入正确验证码 ", Toast.LENGTH_SHORT).show();
			} else {
				// The third argument is passed unchanged: "2" here, "retrieve" for the send
				// request.
				mReleaseChen.Verify(m_phone_one, m_phone_two, "2", this);
				showProgressDialog();
			}
			break;
		case R.id.tv_phone_three:
			// 手机
			m_phone_one = et_phone_one.getText().toString().trim();
			if (!PhoneRegular.isMobileNo(m_phone_one)) {
				Toast.makeText(this, "请输入正确手机号 ", Toast.LENGTH_SHORT).show();
			} else {
				mReleaseChen.Register(m_phone_one, "retrieve", this);
				showProgressDialog();
			}
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_home_set_phone;
	}

	@Override
	protected void initialized() {
		tv_set_title.setText("重置密码");
		tv_phone_one.setText("安全验证");
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (requestUrl.equals("https://www.merchant-api.example/index.php/Api/Merchant/sendVerify")) {
			if ("success".equals(map.get("flag"))) {
				if (sc == null) {
					sc = new send_code(60 * 1000, 1000);
				}
				// Starting the reused timer again restarts it from 60 seconds.
				sc.start();
				Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			if (requestUrl.equals("https://www.merchant-api.example/index.php/Api/Merchant/merchantAccount")) {
				if ("success".equals(map.get("flag"))) {
					Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT)
							.show();
					// 跳转到下一个界面
					Intent intent = new Intent(this, LoginPasswordTwoAty.class);
					// Passes the phone number that the next screen sends with the new password.
					intent.putExtra("phone", m_phone_one);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		Toast.makeText(this, error.get("message"), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks that would otherwise still update tv_phone_three after the screen
		// is gone.
		if (sc != null) {
			sc.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Countdown that keeps the send button disabled while it shows the seconds left, then
	 * re-enables the button.
	 */
	class send_code extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            CountDownTimer类的总时间
		 * @param countDownInterval
		 *            时间间隔
		 */
		public send_code(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_phone_three.setText("重新发送验证码");
			tv_phone_three.setEnabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining time: 45,300 ms shows 45s.
			tv_phone_three.setText(millisUntilFinished / 1000 + "s后重试");
			tv_phone_three.setEnabled(false);
		}
	}
}
