/*
 * Posts order list, detail, accept and refuse requests for one merchant. The constructor reads the
 * merchant id once from SharedUtils into a field that every method sends. The path segment comes
 * from the class's simple name, MerchantOrder.
 */
package com.alsavo.zbptsj.http;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;
import com.alsavo.zbptsj.utils.SharedUtils;

public class MerchantOrder {

	private String className = MerchantOrder.class.getSimpleName();
	private String merchant_id;
	
	public MerchantOrder(Context c) {
		Log.e("main", "商家ID"+SharedUtils.getSharedPreferences(c));
		// Stored once: an instance made before the id is saved keeps the value read here for its
		// whole life.
		merchant_id = SharedUtils.getSharedPreferences(c);
	}
	public void merchantOrderList(String time,String type,String p,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("time", time);
		params.addBodyParameter("type", type);
		// time, type and p are forwarded unchanged, with no defaults filled in.
		params.addBodyParameter("p", p);

		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/merchantOrderList", params, apiListener);
	}
	
	public void merchantOrderInfo(String order_id,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("order_id", order_id);
		
		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/merchantOrderInfo", params, apiListener);
	}
	
	/**拒绝接单*/
	public void refuseOrder(String order_id,ApiListener apiListener){
		
		// refuseOrder and acceptOrder both send merchant_id and order_id; only acceptOrder adds
		// type and delivery_time.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("order_id", order_id);
		
		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/refuseOrder", params, apiListener);
	}
	/**接单*/
	public void acceptOrder(String order_id,String type,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("type", type);
		// delivery_time is a fixed literal, so every accept sends the same value whatever type is
		// given.
		params.addBodyParameter("delivery_time", "立即配送");
		
		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/acceptOrder", params, apiListener);
	}
}
