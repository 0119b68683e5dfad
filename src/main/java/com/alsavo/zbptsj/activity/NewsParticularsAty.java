/*
 * Shows one message in a WebView: the message_id from the intent is sent to merchantMessageInfo
 * when the screen starts, and the HTML content of a successful reply is loaded into the page.
 */
package com.alsavo.zbptsj.activity;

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

public class NewsParticularsAty extends BaseAty {
	@ViewInject(R.id.tv_set_title)
	private TextView tv_set_title;
	@ViewInject(R.id.webview)
	private WebView webview;
	private Map<String, String> mspData;
	private String message_id;

	@OnClick({ R.id.tv_set_title })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_title:
			finish();
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_news_particulars;
	}

	@Override
	protected void initialized() {
		tv_set_title.setText("查看详情");
		message_id = getIntent().getStringExtra("message_id");
		// A new MReleaseChen is created before the request, replacing whatever mReleaseChen held.
		mReleaseChen = new MReleaseChen();
		mReleaseChen.merchantMessageInfo(message_id, this);
		// The dialog appears after the request is sent; the reply arrives through onComplete.
		showProgressDialog();
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if ("success".equals(map.get("flag"))) {
			// content is read from the nested data object; a failed reply leaves the WebView
			// empty.
			mspData = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			// 内容按原文交给页面，% 和 # 不当作 URL 的字符
			webview.loadDataWithBaseURL(null, mspData.get("content"), "text/html", "UTF-8", null);
		}
	}
}
