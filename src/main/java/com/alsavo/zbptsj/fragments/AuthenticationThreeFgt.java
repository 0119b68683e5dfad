/*
 * Shows a merchant's submitted verification record as read-only text and pictures. initialized
 * reads the stored merchant id and builds the image loader and the request helper. Each onResume
 * shows a progress dialog and asks for that merchant's record, with this fragment as the callback.
 * onComplete then fills seven text views and four image views from the reply. Nothing is filled
 * unless the reply's flag is "success", so a failed check leaves the views as they were.
 */
package com.alsavo.zbptsj.fragments;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseFgt;
import com.alsavo.zbptsj.http.MReleaseChen;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.util.Map;

public class AuthenticationThreeFgt extends BaseFgt {

	private BitmapUtils mBitmapUtils;
	/**
	 * Read once in initialized; when no merchant id has been stored it is the empty string,
	 * because that is the default passed to getValue.
	 */
	private String Merchant_id;
	/**
	 * Holds the inner data object of the last successful reply; each key read below is one field
	 * of it.
	 */
	private Map<String, String> data;
	private MReleaseChen mReleaseChen;
	@ViewInject(R.id.et_authentication_one)
	private TextView et_authentication_one;
	@ViewInject(R.id.et_authentication_two)
	private TextView et_authentication_two;
	@ViewInject(R.id.et_authentication_three)
	private TextView et_authentication_three;
	@ViewInject(R.id.et_authentication_four)
	private TextView et_authentication_four;
	@ViewInject(R.id.et_authentication_five)
	private TextView et_authentication_five;
	@ViewInject(R.id.et_authentication_six)
	private TextView et_authentication_six;

	@ViewInject(R.id.et_authentication_seven)
	private TextView et_authentication_seven;

	@ViewInject(R.id.iv_authentication_one)
	private ImageView iv_authentication_one;
	@ViewInject(R.id.iv_authentication_two)
	private ImageView iv_authentication_two;
	@ViewInject(R.id.iv_authentication_three)
	private ImageView iv_authentication_three;
	@ViewInject(R.id.iv_authentication_four)
	private ImageView iv_authentication_four;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_authentication_three;
	}

	@Override
	protected void initialized() {
		mBitmapUtils = new BitmapUtils(getActivity());
		Merchant_id = SharedPloginUtils.getValue(getActivity(), "merchant_id","");
		mReleaseChen = new MReleaseChen();
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		showProgressDialog();
		// Runs on every resume, not only the first, so returning from another screen fetches the
		// record again.
		mReleaseChen.CheckVerification(Merchant_id, this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		System.out.println("*****************2" + jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);

		if ("success".equals(map.get("flag"))) {
			// The "data" value is itself a JSON object string, so it is parsed a second time into
			// flat key-value pairs.
			data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			et_authentication_one.setText(data.get("charge_name"));// 认证人
			et_authentication_two.setText(data.get("id_card"));//身份证号
			et_authentication_three.setText(data.get("telephone"));//手机号
			et_authentication_four.setText(data.get("merchant_name"));//商户简称
			et_authentication_five.setText(data.get("merchant_type"));//商户类型
			// Merchant address.
			et_authentication_six.setText(data.get("merchant_address"));
			et_authentication_seven.setText(data.get("house_number"));//门牌号

			// Each photo field's value is handed to BitmapUtils, which loads the picture from it
			// into the matching view.
			mBitmapUtils.display(iv_authentication_one,data.get("frontal"));//身份证正面
			mBitmapUtils.display(iv_authentication_two,data.get("back"));//身份证反面
			mBitmapUtils.display(iv_authentication_three,data.get("handheld"));//手持照
			mBitmapUtils.display(iv_authentication_four,data.get("license"));//执照
		}
	}
}
