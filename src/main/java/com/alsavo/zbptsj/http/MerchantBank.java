/*
 * Posts the merchant's bank card, recharge and payment log requests. The constructor reads the
 * merchant id once from SharedUtils and keeps it in a field. That field is sent with every request
 * except systemBankCardList and deleteBankCard, and the path segment comes from the class's simple
 * name.
 */
package com.alsavo.zbptsj.http;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;
import com.alsavo.zbptsj.utils.SharedUtils;

/**
 * 商家银行卡接口
 */
public class MerchantBank {
	
	/**
	 * Resolves to MerchantBank, so addBankCard posts to Api/MerchantBank/addBankCard.
	 */
	private String className = MerchantBank.class.getSimpleName();
	private String merchant_id;

	public MerchantBank(Context c){

		// Read only here: if the stored value changes after construction, this instance keeps
		// sending the old one, so create it after the id is saved.
		merchant_id = SharedUtils.getSharedPreferences(c);
		Log.e("main", "id"+SharedUtils.getSharedPreferences(c));

	}
	/**添加银行卡*/
	public void addBankCard(String support_bank_id,String name,String mobile,String card_number,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("support_bank_id", support_bank_id);
		params.addBodyParameter("name", name);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("card_number", card_number);
		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/addBankCard", params, apiListener);
		
	}
	
	/**银行卡列表*/
	public void bankCardList(ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/bankCardList", params, apiListener);
		
	}
	
	/**
	 * Builds an empty RequestParams rather than passing null, and the request carries no merchant
	 * fields.
	 */
	public void systemBankCardList(ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/systemBankCardList", params, apiListener);
		
	}
	
	/**删除银行卡*/
	public void deleteBankCard(String bank_id,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		// Only bank_id is sent; merchant_id is not.
		params.addBodyParameter("bank_id", bank_id);
		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/deleteBankCard", params, apiListener);
	}
	
	/**充值*/
	public void merchantRecharge(String bank_id,String money,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("bank_id", bank_id);
		// money is a string, so the caller formats the amount; no range or format check happens
		// here.
		params.addBodyParameter("money", money);
		
		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/merchantRecharge", params, apiListener);
	}
	

	public void merchantPayLog(String p,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		// p is forwarded as given, using the same field name that MerchantOrder.merchantOrderList
		// sends.
		params.addBodyParameter("p", p);
		
		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/merchantPayLog", params, apiListener);

	}
}
