/*
 * Shows the details of one merchant order and lets the merchant refuse or accept it. Each time the
 * screen resumes it requests the order by the order_id extra. onComplete hands every response to
 * three ParseUtil.getState calls, each with its own request name and handler. The order-info
 * handler parses the data into map and passes views and map to DOrderDetailModel, which calls back
 * to refuse, accept or fill the text fields. A refuse response closes the screen. An accept
 * response sends print_str to the Bluetooth print service when a device address was saved,
 * otherwise shows a toast, and then closes the screen.
 */
package com.alsavo.zbptsj.activity.dal;

import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseAty;
import com.alsavo.zbptsj.activity.PrintDataService;
import com.alsavo.zbptsj.http.MerchantOrder;
import com.alsavo.zbptsj.interfaces.OrderInterface;
import com.alsavo.zbptsj.interfaces.ParseUtilInterface;
import com.alsavo.zbptsj.model.DOrderDetailModel;
import com.alsavo.zbptsj.utils.ParseUtil;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.util.Map;

public class DOrderDetailAty extends BaseAty implements View.OnClickListener {
	@ViewInject(R.id.include_titlebar_right)
	private ImageView include_titlebar_right;
	@ViewInject(R.id.include_titlebar_title)
	private TextView include_titlebar_title;
	@ViewInject(R.id.orderdetail_ordertime)
	private TextView orderdetail_ordertime;
	@ViewInject(R.id.orderdetail_orderbianhao)
	private TextView orderdetail_orderbianhao;
	@ViewInject(R.id.orderdetail_beizhu)
	private TextView orderdetail_beizhu;
	@ViewInject(R.id.orderdetail_address)
	private TextView orderdetail_address;
	@ViewInject(R.id.orderdetail_usertelephone)
	private TextView orderdetail_usertelephone;
	@ViewInject(R.id.orderdetail_name)
	private TextView orderdetail_name;
	@ViewInject(R.id.orderdetail_youhui)
	private TextView orderdetail_youhui;
	@ViewInject(R.id.orderdetail_shifu)
	private TextView orderdetail_shifu;
	@ViewInject(R.id.orderdetail_zongji)
	private TextView orderdetail_zongji;
	@ViewInject(R.id.orderdetail_youhuijuan)
	private TextView orderdetail_youhuijuan;
	@ViewInject(R.id.orderdetail_peisongfei)
	private TextView orderdetail_peisongfei;
	@ViewInject(R.id.orderdetail_shopll)
	private LinearLayout orderdetail_shopll;
	@ViewInject(R.id.orderdetail_vv_paonanpeosong)
	private ViewStub orderdetail_vv_paonanpeosong;
	@ViewInject(R.id.orderdetail_vv_buttom)
	private ViewStub orderdetail_vv_buttom;
	@ViewInject(R.id.orderdetail_state)
	private TextView orderdetail_state;
	@ViewInject(R.id.orderdetail_payfangshi)
	private TextView orderdetail_payfangshi;
	private MerchantOrder merchantOrder;
	private DOrderDetailModel model;
	private Map<String, String> map;
	 private PrintDataService printDataService = null ; 
	 
	private String deviceAddress_key;
	@Override
	protected int getLayoutResId() {
		return R.layout.d_aty_orderdetail;
	}

	@Override
	protected void initialized() {
		// The default is "", so with no saved address printDataService stays null; the same empty
		// check guards printing in the acceptOrder handler.
		deviceAddress_key = SharedPloginUtils.getValue(this, "deviceAddress_key", "");
		if (!deviceAddress_key.equals("")) {
			printDataService = new PrintDataService(this , deviceAddress_key) ; 
		}
		// The model is a shared instance, so it is fetched each time rather than built here.
		model = DOrderDetailModel.getInstance();
		merchantOrder = new MerchantOrder(this);
	}

	@Override
	protected void requestData() {
		model.setUp(include_titlebar_title, include_titlebar_right, this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The request is made in onResume rather than once, so the order is reloaded every time
		// the screen returns to the foreground.
		showProgressDialog();
		Log.e("main", "订单id"+getOrder_id());
		merchantOrder.merchantOrderInfo(getOrder_id(), this);
	}
	/*		获取订单id		*/
	private String getOrder_id() {
		// Requires the launching Intent to carry extras; getExtras returns null without them and
		// this line then throws.
		return getIntent().getExtras().getString("order_id");
	};
	/*		打印订单		*/
	public void printReceipt(String print_str) {
		// Connects before every send, and a newline is appended to the text; if connect returns
		// false nothing is sent and no message is shown.
		if (printDataService.connect()) {
			printDataService.send(print_str+"\n"); 
		} 
	}
	/**
	 * Holds the parsed data object of the acceptOrder response, read only by the printing step.
	 */
	protected Map<String, String> dataMap;
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		ParseUtil.getState(requestUrl, "merchantOrderInfo", jsonStr, new ParseUtilInterface() {
			@Override
			public void complete(Map<String, String> map) {
				// The field map now holds the inner data object, and the callbacks below read this
				// field rather than the outer response map passed in.
				DOrderDetailAty.this.map = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				model.getMainState(DOrderDetailAty.this, orderdetail_state, orderdetail_vv_paonanpeosong, orderdetail_vv_buttom,
						DOrderDetailAty.this.map, new OrderInterface() {
							@Override
							public void wuxiao(String order_id) {
								Log.e("main", "无效");
								showProgressDialog();
								merchantOrder.refuseOrder(order_id, DOrderDetailAty.this);
							}
							@Override
							public void startDispose(String order_id, String type) {
								showProgressDialog();
								merchantOrder.acceptOrder(order_id, type, DOrderDetailAty.this);
								Log.e("main", "开始处理");
							}
							@Override
							public void setData() {
								// Fills the fields from the order data; coupon is shown twice,
								// once as a deduction and once as the discount line.
								String order_sn = DOrderDetailAty.this.map.get("order_sn");
								String create_time = DOrderDetailAty.this.map.get("create_time");
								String message = DOrderDetailAty.this.map.get("message");
								String coupon = DOrderDetailAty.this.map.get("coupon");
								String delivery_price = DOrderDetailAty.this.map.get("delivery_price");
								String order_price = DOrderDetailAty.this.map.get("order_price");
								String total_price = DOrderDetailAty.this.map.get("total_price");
								// The address value is itself a JSON object and is parsed into its
								// own map of consignee, mobile, address and house_number.
								Map<String, String> address = JSONUtils.parseKeyAndValueToMap(DOrderDetailAty.this.map.get("address"));
								orderdetail_peisongfei.setText("￥"+delivery_price);
								orderdetail_youhuijuan.setText("-￥"+coupon);
								orderdetail_zongji.setText("总计￥"+total_price);
								orderdetail_youhui.setText("优惠￥"+coupon);
								orderdetail_shifu.setText("￥"+order_price);
								orderdetail_beizhu.setText(message);
								orderdetail_name.setText(address.get("consignee"));
								orderdetail_usertelephone.setText(address.get("mobile"));
								// Street address and house number are joined with no separator
								// between them.
								orderdetail_address.setText(address.get("address")+address.get("house_number"));
								orderdetail_orderbianhao.setText(order_sn);
								orderdetail_ordertime.setText(create_time);
							}
				});
			}
		});
		ParseUtil.getState(requestUrl, "refuseOrder", jsonStr, new ParseUtilInterface() {
			@Override
			public void complete(Map<String, String> map) {
				finish();
			}
		});
		ParseUtil.getState(requestUrl, "acceptOrder", jsonStr, new ParseUtilInterface() {
			@Override
			public void complete(Map<String, String> map) {
				dataMap = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				if (!deviceAddress_key.equals("")) {
					printReceipt(dataMap.get("print_str"));
				}else {
					Toast.makeText(DOrderDetailAty.this, "未连接蓝牙打印机", Toast.LENGTH_SHORT).show();
				}
				// The screen closes whether or not anything was printed.
				finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// After the base class has handled the click, the model decides what the clicked view
		// does.
		model.setListener(v, this);
	}
}
