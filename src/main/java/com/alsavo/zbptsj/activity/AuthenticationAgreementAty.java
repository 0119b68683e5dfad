/*
 * Screen for the merchant certification agreement. initialized sets the title and requests the
 * agreement text, and onComplete renders the returned HTML content in a WebView. The title click
 * leaves for LoginAty and closes this screen, while the agree control opens AuthenticationAty and
 * keeps this screen on the back stack.
 */
package com.alsavo.zbptsj.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.http.MReleaseChen;

import java.util.Map;

/**
 * 商家认证--协议
 */
public class AuthenticationAgreementAty extends BaseAty {
	@ViewInject(R.id.tv_set_title)
	private TextView tv_set_title;
	@ViewInject(R.id.webview)
	private WebView webview;
	private Map<String, String> mspData;
	@Override
	@OnClick({R.id.tv_set_title,R.id.tv_agreement_one})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_title:
			//返回商家登录
			Intent intentOne = new Intent(this, LoginAty.class);
			startActivity(intentOne);
			finish();
			break;
		case R.id.tv_agreement_one:
			//商家认证
			Intent intentTwo = new Intent(this, AuthenticationAty.class);
			startActivity(intentTwo);
			break;

		default:
			break;
		}
		
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_authentication_agreement;
	}
	@Override
	protected void initialized() {
		tv_set_title.setText("认证协议");
		mReleaseChen = new MReleaseChen();
		mReleaseChen.attestationAgreement(this);
	}
	@Override
	protected void requestData() {
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// Comparing from the literal keeps a missing flag from throwing; any other flag leaves the
		// WebView empty.
		if("success".equals(map.get("flag"))){
			mspData = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			// loadData takes the HTML string directly, with UTF-8 declared in the MIME type so
			// Chinese text renders.
			webview.loadData(mspData.get("content"), "text/html; charset=UTF-8", null);
		}
	}
}
