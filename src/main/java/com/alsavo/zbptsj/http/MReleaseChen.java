/*
 * Wraps the merchant app's account, registration, feedback, message, review and goods calls as
 * single POST requests. Each method packs its arguments into a new RequestParams under fixed field
 * names and hands them to a new ApiTool's postApi, along with a fixed endpoint and the caller's
 * ApiListener. Nothing is kept between calls, so the methods can be called in any order. Calls
 * that need no input pass null in place of a parameter set, and two goods methods take a Context
 * that is cast to serve as the listener.
 */
package com.alsavo.zbptsj.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

import java.io.File;

/**
 * Has no fields and only the default constructor, so sharing one instance behaves the same as
 * making a new one for each call.
 */
public class MReleaseChen {

	/*注册 获取验证码*/
	public void Register(String account,String type,ApiListener apiListener){
		
		// Unlike most calls here, no merchant_id is sent; the request carries only account and the
		// caller's type string.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("account", account);
		params.addBodyParameter("type", type);

		api.postApi("https://www.merchant-api.example/index.php/Api/Merchant/sendVerify", params, apiListener);
	}
	
	/*注册 设置密码*/
	public void RegisterPassword(String account,String password,String sec_password,ApiListener apiListener){
		
		// password and sec_password are both sent exactly as given; nothing on this side compares
		// them, so any match check is left to the caller or the server.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);
		params.addBodyParameter("sec_password", sec_password);
		
	
		api.postApi("https://www.merchant-api.example/index.php/Api/Merchant/merchantRegister", params, apiListener);
	}
	
	/*注册  提交认证信息*/
	public void MerchantCA(String merchant_id,String charge_name,String id_card,
			String telephone,String company_name,String merchant_type,String lng,String lat,
			String merchant_address,String house_number,File frontal,File back,File handheld,File license,
			String city_id,ApiListener apiListener){
		
		// Adds fifteen fields to one request: eleven strings, including lng and lat, which the
		// caller must already have formatted as text, and four File arguments that go through the
		// File overload of addBodyParameter.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("charge_name", charge_name);
		params.addBodyParameter("id_card", id_card);
		params.addBodyParameter("telephone", telephone);
		params.addBodyParameter("company_name", company_name);
		params.addBodyParameter("merchant_type", merchant_type);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("merchant_address", merchant_address);
		params.addBodyParameter("house_number", house_number);
		params.addBodyParameter("frontal", frontal);
		params.addBodyParameter("back", back);
		params.addBodyParameter("handheld", handheld);
		params.addBodyParameter("license", license);
		params.addBodyParameter("city_id", city_id);

		api.postApi("https://www.merchant-api.example/index.php/Api/Merchant/merchantAttestation", params, apiListener);
	}
	
	/*商家类别*/
	public void Classify(ApiListener apiListener){
	
		// Takes no input, so no RequestParams is built and null is handed to postApi in its place.
		ApiTool api = new ApiTool();
		
		api.postApi("https://www.merchant-api.example/index.php/Api/Merchant/merchantType", null, apiListener);
	}
	/*注册  城市编码*/
	public void CityCoding(String region_name,ApiListener apiListener){
		// Sends region_name to the cityLibrary action; the overload below posts to the same action
		// without any parameters.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("region_name", region_name);
		api.postApi("https://www.merchant-api.example/index.php/Api/Address/cityLibrary", params, apiListener);
	}
	
	/**
	 * Same action as the overload above, but with null in place of parameters for when there is no
	 * region_name to send.
	 */
	public void CityCoding(ApiListener apiListener){
		ApiTool api = new ApiTool();
	
		api.postApi("https://www.merchant-api.example/index.php/Api/Address/cityLibrary", null, apiListener);
	}
	
	
	/*登录 审核*/
	public void CheckVerification(String merchant_id,ApiListener apiListener){
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("merchant_id", merchant_id);
		api.postApi("https://www.merchant-api.example/index.php/Api/Merchant/checkVerification", params, apiListener);
	}
	
	/*校验账号验证码*/
	public void Verify(String account,String verify,String type,ApiListener apiListener){
		
		// Both Verify overloads post account, verify and type to the merchantAccount action; this
		// one leaves the merchant_id field out entirely rather than sending it empty.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("account", account);
		params.addBodyParameter("verify", verify);
		params.addBodyParameter("type", type);

		api.postApi("https://www.merchant-api.example/index.php/Api/Merchant/merchantAccount", params, apiListener);
	}
	
	/*校验账号验证码 附带商家ID*/
	public void Verify(String account,String verify,String type,String merchant_id,ApiListener apiListener){
		
		// The only difference from the three-field overload is the extra merchant_id field; the
		// action and the other fields are identical.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("account", account);
		params.addBodyParameter("verify", verify);
		params.addBodyParameter("type", type);
		params.addBodyParameter("merchant_id", merchant_id);

		api.postApi("https://www.merchant-api.example/index.php/Api/Merchant/merchantAccount", params, apiListener);
	}
	
	/*重置密码*/
	public void ResetPassword(String account,String password,String sec_password,ApiListener apiListener){
		
		// Sends the same three fields as RegisterPassword but to merchantResetPassword; nothing
		// here ties it to an earlier Verify call, so any required order is up to the caller and
		// the server.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);
		params.addBodyParameter("sec_password", sec_password);

		api.postApi("https://www.merchant-api.example/index.php/Api/Merchant/merchantResetPassword", params, apiListener);
	}
	
	/*修改密码*/
	
	public void ModifyMerchantPassword(String merchant_id,String password,String new_password,String sec_password,ApiListener apiListener){
		
		// The current password, the new one and sec_password travel together with merchant_id; as
		// in registration, no field is compared before sending.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("password", password);
		params.addBodyParameter("new_password", new_password);
		params.addBodyParameter("sec_password", sec_password);

		api.postApi("https://www.merchant-api.example/index.php/Api/Merchant/modifyMerchantPassword", params, apiListener);
	}
	/*修改绑定账号*/
	public void modifyMerchantAccount(String merchant_id,String account,String verify,ApiListener apiListener){
		
		// The verify code goes in the same request as the new account, whereas registration
		// requests a code and checks it in separate calls.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("account", account);
		params.addBodyParameter("verify", verify);

		api.postApi("https://www.merchant-api.example/index.php/Api/Merchant/modifyMerchantAccount", params, apiListener);
	}
	
	/*关于我们*/
	public void aboutUs(ApiListener apiListener){
		
		// Like Classify, the agreements and merchantStart, this posts with null parameters.
		ApiTool api = new ApiTool();

		api.postApi("https://www.merchant-api.example/index.php/Api/Article/aboutUs", null, apiListener);
	}
	
	/*意见反馈*/
	public void merchantFeedback(String merchant_id,String name,String telephone,String content,ApiListener apiListener){
		
		// None of the four text fields is trimmed or length-checked before it is sent.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("name", name);
		params.addBodyParameter("telephone", telephone);
		params.addBodyParameter("content", content);

		api.postApi("https://www.merchant-api.example/index.php/Api/Feedback/merchantFeedback", params, apiListener);
	}
	
	/*个人信息*/
	public void merchantPage(String merchant_id,ApiListener apiListener){
		
		// Builds the same request as Merchant.merchantPage: merchant_id posted to the merchantPage
		// action under Api/Merchant.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);

		api.postApi("https://www.merchant-api.example/index.php/Api/Merchant/merchantPage", params, apiListener);
	}
	
	/*登录*/
	public void merchantLogin(String account,String password,ApiListener apiListener){
		
		// Same fields and action as Merchant.merchantLogin; the password is sent as entered, with
		// no hashing on this side.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);

		api.postApi("https://www.merchant-api.example/index.php/Api/Merchant/merchantLogin", params, apiListener);
	}
	
	/*消息列表*/
	public void merchantMessageList (String merchant_id,ApiListener apiListener){
		
		// No p field is sent, unlike MerchantOrder.merchantOrderList and
		// MerchantBank.merchantPayLog.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);

		api.postApi("https://www.merchant-api.example/index.php/Api/Message/merchantMessageList", params, apiListener);
	}
	
	/*评价列表*/
	public void merchantEvaluateList (String merchant_id,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);

		api.postApi("https://www.merchant-api.example/index.php/Api/Evaluate/merchantEvaluateList", params, apiListener);
	}
	
	/*回复评论*/
	public void merchantReplyEvaluate(String m_e_id,String merchant_id,String reply,ApiListener apiListener){
		
		// m_e_id is passed through as given, alongside merchant_id and the reply text.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("m_e_id", m_e_id);
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("reply", reply);

		api.postApi("https://www.merchant-api.example/index.php/Api/Evaluate/merchantReplyEvaluate", params, apiListener);
	}
	/*协议*/

	public void registerAgreement(ApiListener apiListener){
		// Both agreement calls take no input and post null parameters, differing only in the
		// action name.
		ApiTool api = new ApiTool();
		api.postApi("https://www.merchant-api.example/index.php/Api/Article/registerAgreement", null, apiListener);
	}
	
	public void attestationAgreement(ApiListener apiListener){
		ApiTool api = new ApiTool();
		
		api.postApi("https://www.merchant-api.example/index.php/Api/Article/attestationAgreement", null, apiListener);
	}
	
	/*消息详情*/
	public void merchantMessageInfo(String message_id,ApiListener apiListener){
		// Sends only message_id, with no merchant_id.
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("message_id", message_id);
		
		api.postApi("https://www.merchant-api.example/index.php/Api/Message/messageInfo", params, apiListener);
	}
	/*删除商品*/
	public void deleteGoods(String merchant_id,String goods_id,Context context){
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("goods_id", goods_id);
		
		// The context is cast to ApiListener, so it must implement that interface; if it does not,
		// a ClassCastException is thrown here and no request is posted. MerchantInfo.deleteGoods
		// sends the same fields but reads merchant_id from storage.
		api.postApi("https://www.merchant-api.example/index.php/Api/MerchantInfo/deleteGoods", params,(ApiListener) context);
		
	}
	/*商品上下架*/
	public void goodsShelves(String merchant_id,String goods_id,String type,Context context){
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("type", type);
		
		// Same cast requirement as deleteGoods above; MerchantInfo.goodsShelves builds the same
		// request but takes merchant_id from SharedUtils instead of from the caller.
		api.postApi("https://www.merchant-api.example/index.php/Api/MerchantInfo/goodsShelves", params,(ApiListener) context);
	}
	
	/*APP 启动页*/
	public void merchantStart(ApiListener apiListener){
		// Takes no input and posts null parameters.
		ApiTool api = new ApiTool();
		api.postApi("https://www.merchant-api.example/index.php/Api/Initialize/merchantStart", null, apiListener);
		
	}

}
