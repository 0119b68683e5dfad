/*
 * Tests the order detail screen for new orders. The first test checks the fields, the amounts and
 * acceptance with courier delivery, along with the receipt sent to the Bluetooth printer. The
 * second checks that a screen returning to the front reloads the order before it is marked
 * invalid. Server lookups, printer setup and receipt decoding are shared with OrdersTest.
 */
package com.alsavo.zbptsj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.alsavo.zbptsj.activity.dal.DOrderDetailAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

import static com.alsavo.zbptsj.OrdersTest.order;
import static com.alsavo.zbptsj.OrdersTest.printer;
import static com.alsavo.zbptsj.OrdersTest.receipt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Order detail. */
public class OrderDetailTest extends AppTest {

	@Test
	public void newOrderShowsItsFieldsAndIsAcceptedForTheChosenCourier() throws Exception {
		// The printer address must be saved before the screen opens, so acceptance has a device to
		// print to.
		InputStream printer = printer(app);
		Activity detail = openDetail("1").get();
		assertEquals("201605120001", text(detail, R.id.orderdetail_orderbianhao));
		assertEquals("少放辣", text(detail, R.id.orderdetail_beizhu));
		assertEquals("张三", text(detail, R.id.orderdetail_name));
		assertEquals("13711112222", text(detail, R.id.orderdetail_usertelephone));
		assertEquals("北京市朝阳区光华路9号1单元502", text(detail, R.id.orderdetail_address));
		assertEquals("总计￥56.00", text(detail, R.id.orderdetail_zongji));
		assertEquals("-￥5.00", text(detail, R.id.orderdetail_youhuijuan));
		// Worked amounts: a total of 56.00 less a 5.00 coupon gives 51.00 paid.
		assertEquals("￥51.00", text(detail, R.id.orderdetail_shifu));
		click(detail, R.id.neworder_startchuli);
		Dialog choice = ShadowDialog.getLatestDialog();
		((RadioButton) choice.findViewById(R.id.dialog_courier)).setChecked(true);
		choice.findViewById(R.id.dialog_commit).performClick();
		until(detail::isFinishing);
		assertEquals("2", order(server, "1").getString("order_status"));
		assertEquals("1", order(server, "1").getString("delivery_type"));
		assertTrue(receipt(printer).contains("订单号：201605120001\n"));
	}

	@Test
	public void newOrderMarkedInvalidAfterAReturnClosesTheDetail() throws Exception {
		ActivityController<DOrderDetailAty> detail = openDetail("3");
		// back to the front: the order is asked for again and shown again
		detail.pause().stop().restart().resume();
		// The reload after a restart shows a loading dialog; waiting for it to close makes sure
		// the state shown comes from the fresh reply.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("待处理", text(detail.get(), R.id.orderdetail_state));
		click(detail.get(), R.id.neworder_wuxiao);
		until(detail.get()::isFinishing);
		// Marking an order invalid stores order_status "9" and closes the detail screen.
		assertEquals("9", order(server, "3").getString("order_status"));
	}

	/** As a row of the order lists opens it. */
	private ActivityController<DOrderDetailAty> openDetail(String orderId) {
		// Signs in, opens the detail with the order_id extra and waits until the state shows the
		// new-order label, so callers start from a loaded screen.
		signIn();
		ActivityController<DOrderDetailAty> detail = Robolectric.buildActivity(DOrderDetailAty.class,
				new Intent(app, DOrderDetailAty.class).putExtra("order_id", orderId)).setup();
		until(() -> text(detail.get(), R.id.orderdetail_state).equals("待处理"));
		assertEquals("订单详情", text(detail.get(), R.id.include_titlebar_title));
		return detail;
	}
}
