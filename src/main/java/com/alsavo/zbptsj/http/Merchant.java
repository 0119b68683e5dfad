/*
 * Sends two merchant requests, profile and login. Each endpoint path is built from the class's own
 * simple name, so renaming the class changes the URLs.
 */
package com.alsavo.zbptsj.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

/**
 * 商家接口
 */
public class Merchant {

	/**
	 * getSimpleName yields Merchant, so both methods post under Api/Merchant/.
	 */
	private String className = Merchant.class.getSimpleName();
	
	/*商家个人信息*/
	public void merchantPage(String merchant_id,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);

		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/merchantPage", params, apiListener);
	}
	
	public void merchantLogin(String account,String password,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);

		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/merchantLogin", params, apiListener);
	}
	
}
