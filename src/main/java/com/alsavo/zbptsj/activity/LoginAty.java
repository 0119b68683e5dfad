/*
 * Logs a merchant in by phone number and password and sends them on according to the account's
 * review status. initialized refills the phone number saved by the last successful login and
 * creates the Merchant client that onClick uses. onComplete handles the merchantLogin reply, saves
 * the account identifiers to preferences, and opens the screen for that status before closing
 * itself. Failed requests show the server's message through onError.
 */
package com.alsavo.zbptsj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.http.Merchant;
import com.alsavo.zbptsj.utils.PhoneRegular;
import com.alsavo.zbptsj.utils.SharedPloginUtils;
import com.alsavo.zbptsj.utils.SharedUtils;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class LoginAty extends BaseAty {
	@ViewInject(R.id.et_register_one)
	private EditText et_register_one;
	@ViewInject(R.id.et_register_two)
	private EditText et_register_two;
	@ViewInject(R.id.tv_register_one)
	private TextView tv_register_one;
	@ViewInject(R.id.tv_register_two)
	private TextView tv_register_two;
	/**
	 * Trimmed inputs captured when the login button is pressed.
	 */
	private String m_register_one, m_register_two;
	private Merchant merchant;

	@OnClick({ R.id.tv_register_two, R.id.tv_register_one, R.id.et_register_three })
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转界面
		case R.id.tv_register_two:
			Intent intentThree = new Intent(this, RegisterOneAty.class);
			startActivity(intentThree);
			break;
		case R.id.tv_register_one:
			Intent intentOne = new Intent(this, LoginPasswordOneAty.class);
			startActivity(intentOne);
			break;
		case R.id.et_register_three:
			m_register_one = et_register_one.getText().toString().trim();
			m_register_two = et_register_two.getText().toString().trim();
			// The phone is checked first, so when both fields are wrong only the phone message
			// shows; the password only has to be non-empty after trimming.
			if (!PhoneRegular.isMobileNo(m_register_one)) {
				Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
			} else if ("".equals(m_register_two)) {
				Toast.makeText(this, "请输入正确密码", Toast.LENGTH_SHORT).show();
			} else {
				showProgressDialog();
				merchant.merchantLogin(m_register_one, m_register_two, this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_register;
	}

	@Override
	protected void initialized() {
		// Values written by onComplete after a successful login; the password is stored there as
		// empty, so its field normally starts blank.
		String username = SharedPloginUtils.getValue(this, "user", "");
		String password = SharedPloginUtils.getValue(this, "password", "");
		if (!username.equals("")) {
			et_register_one.setText(username);
			et_register_two.setText(password);
		} else {
			et_register_one.setText("");
			et_register_one.setText("");
		}
		// Puts the cursor after the restored number.
		et_register_one.setSelection(et_register_one.getText().length());
		merchant = new Merchant();
	}

	@Override
	protected void requestData() {
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Matched by substring, so any URL containing merchantLogin takes this path.
		if (requestUrl.contains("merchantLogin")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				SharedPloginUtils.putValue(this, "user", et_register_one.getText().toString().trim());
				// 密码不存明文：存空，旧版本存下的也一并清掉，下次登录重新输入
				SharedPloginUtils.putValue(this, "password", "");
				// map is replaced by the nested data object, and later reads use its keys.
				map = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				SharedPloginUtils.putValue(this, "merchant_id", map.get("merchant_id"));
				SharedPloginUtils.putValue(this, "phone_id", map.get("account"));// 登录后获取手机号
				// 保存商家唯一标识
				SharedUtils.setSharedPreferences(this,map.get("merchant_id"));
				System.out.println();
				// A missing or non-numeric mer_status makes parseInt throw before finish is
				// reached.
				switch (Integer.parseInt(map.get("mer_status"))) {
				// 0.免费认证
				case 0:
					Intent intent = new Intent(this,AuthenticationAgreementAty.class);// 商家入驻协议界面
					startActivity(intent);
					break;
				// 1.通过
				case 1:
					Set<String> set=new LinkedHashSet<String>();
					set.add(map.get("merchant_id"));
					// Only approved accounts register a push alias and a one-element tag set, both
					// equal to merchant_id.
					JPushInterface.setAliasAndTags(this,map.get("merchant_id"),set);

					Intent intentOne = new Intent(this, HomeAty.class);
					intentOne.putExtra("classify", "2");
					startActivity(intentOne);
					break;
				// 2.等待、3.拒绝
				case 2:
					Intent intentTwo = new Intent(this,AuthenticationThreeWaitAty.class);// 商家入驻等待审核界面
					intentTwo.putExtra("classify", "2");
					startActivity(intentTwo);
					break;
				case 3:
					Intent intentThree = new Intent(this,AuthenticationThreeWaitAty.class);// 商家入驻被拒绝界面
					intentThree.putExtra("classify", "3");
					startActivity(intentThree);
					break;
				}
				// Runs for every status, including ones with no case, so an unlisted value closes
				// the login screen without opening another.
				finish();
			}
		}
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		// Shows the server's message for any failed request after the base class has handled it.
		Toast.makeText(this, error.get("message"), Toast.LENGTH_SHORT).show();
	}
}
