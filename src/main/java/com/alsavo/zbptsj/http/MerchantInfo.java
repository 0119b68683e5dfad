/*
 * Posts goods-category, goods and shop-status requests for the merchant whose id is stored through
 * SharedUtils. The object holds only the Context and calls SharedUtils.getSharedPreferences again
 * on each request that needs the id, unlike MerchantBank and MerchantOrder. As a result, a change
 * to the stored value takes effect on the next call. Every method except modifyGoods and goodsInfo
 * sends that value as merchant_id, and the path segment comes from the class's simple name.
 */
package com.alsavo.zbptsj.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;
import com.alsavo.zbptsj.utils.SharedUtils;

import java.io.File;

/**
 * 商家信息接口
 */
public class MerchantInfo {

	/**
	 * Evaluates to MerchantInfo, so goodsList posts to Api/MerchantInfo/goodsList.
	 */
	String className = MerchantInfo.class.getSimpleName();
	private Context c;
	
	public MerchantInfo(Context c){
		// The context is kept for the life of this object because each request reads the stored
		// merchant id through it.
		this.c = c;
	}
	
	/*商品类别列表*/
	public void goodsTypeList(ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", SharedUtils.getSharedPreferences(c));

		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/goodsTypeList", params, apiListener);
	}
	
	/*营业状态*/
	public void operatingStatus(String type,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", SharedUtils.getSharedPreferences(c));
		params.addBodyParameter("type", type);

		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/operatingStatus", params, apiListener);
	}
	
	/*上传头像*/
	public void merchantInfo(String head_pic,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", SharedUtils.getSharedPreferences(c));
		// head_pic is a path string wrapped in a File and sent through the File overload. new File
		// only builds a path object, so a path with no file behind it is not caught here, and a
		// null head_pic throws NullPointerException.
		params.addBodyParameter("head_pic", new File(head_pic));

		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/merchantInfo", params, apiListener);
	}
	
	/*添加商品分类*/
	public void addGoodsType(String type_name,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", SharedUtils.getSharedPreferences(c));
		params.addBodyParameter("type_name", type_name);

		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/addGoodsType", params, apiListener);
	}
	
	/*添加商品*/
	public void addGoods(String g_t_id,String goods_name,String goods_price,File goods_pic,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", SharedUtils.getSharedPreferences(c));
		params.addBodyParameter("g_t_id", g_t_id);
		params.addBodyParameter("goods_name", goods_name);
		params.addBodyParameter("goods_price", goods_price);
		// goods_pic is added through the File overload exactly as the caller passes it; addGoods
		// has no separate case for a missing picture.
		params.addBodyParameter("goods_pic", goods_pic);
		
		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/addGoods", params, apiListener);
	}
	
	/*修改商品信息*/
	public void modifyGoods(String goods_id,String goods_name,String goods_price,File goods_pic,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		// No merchant_id is sent; goods_id alone identifies the item in this request.
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("goods_name", goods_name);
		params.addBodyParameter("goods_price", goods_price);
		// With no new picture, goods_pic is still sent, as an empty string, so the field is always
		// present; a non-null File goes through the File overload instead.
		if (goods_pic==null) {
			params.addBodyParameter("goods_pic","");
		}else {			
			params.addBodyParameter("goods_pic", goods_pic);
		}

		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/modifyGoods", params, apiListener);
	}
	
	/*删除商品*/
	public void deleteGoods(String goods_id,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", SharedUtils.getSharedPreferences(c));
		params.addBodyParameter("goods_id", goods_id);

		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/deleteGoods", params, apiListener);
	}
	
	/*商品信息*/
	public void goodsInfo(String goods_id,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		// Like modifyGoods, goodsInfo sends only goods_id, with no merchant_id.
		params.addBodyParameter("goods_id", goods_id);

		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/goodsInfo", params, apiListener);
	}
	
	/*商品列表*/
	public void goodsList(String g_t_id,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();		
		params.addBodyParameter("merchant_id", SharedUtils.getSharedPreferences(c));
		// g_t_id is the same field that addGoods sends and is forwarded unchanged.
		params.addBodyParameter("g_t_id", g_t_id);
		
		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/goodsList", params, apiListener);
	}
	
	/**商品上下架*/
	public void goodsShelves(String goods_id,String type,ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();
		params.addBodyParameter("merchant_id", SharedUtils.getSharedPreferences(c));
		params.addBodyParameter("goods_id", goods_id);
		// type is forwarded unchanged; the caller chooses which value to send for each shelf
		// state.
		params.addBodyParameter("type", type);
		
		
		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/goodsShelves", params, apiListener);
	}
	
	/*当前营业状态 获取商家信息*/
	public void merchantInformation(ApiListener apiListener){
		
		ApiTool api = new ApiTool();
		RequestParams params = new RequestParams();
		// Only merchant_id is sent.
		params.addBodyParameter("merchant_id", SharedUtils.getSharedPreferences(c));
		
		
		api.postApi("https://www.merchant-api.example/index.php/Api/" + className + "/merchantInformation", params, apiListener);
	}
		
	
}
