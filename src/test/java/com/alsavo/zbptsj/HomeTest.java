/*
 * Tests the home screen and the screens it opens against the test server: shop details and the
 * hotline call, the navigation buttons, shop info with its opening switch and logo upload,
 * messages shown as text or HTML, and reviews with their summary and replies. Assertions read the
 * server's JSON data directly, so a change made through the UI is checked where it is stored. One
 * test stops the server to check that actions needing shop data do nothing.
 */
package com.alsavo.zbptsj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alsavo.zbptsj.activity.HomeAty;
import com.alsavo.zbptsj.activity.HomeClassifyAty;
import com.alsavo.zbptsj.activity.HomeEvaluateAty;
import com.alsavo.zbptsj.activity.HomeEvaluateReply;
import com.alsavo.zbptsj.activity.HomeNewsAty;
import com.alsavo.zbptsj.activity.HomeReleaseAty;
import com.alsavo.zbptsj.activity.HomeSetAty;
import com.alsavo.zbptsj.activity.HomeShopAty;
import com.alsavo.zbptsj.activity.NewsParticularsAty;
import com.alsavo.zbptsj.activity.dal.DFinanceHomeAty;
import com.alsavo.zbptsj.activity.dal.DOrderDetailAty;
import com.alsavo.zbptsj.activity.dal.DTodayOrderAty;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, shop info, messages and reviews. */
public class HomeTest extends AppTest {

	@Test
	public void homeShowsTheShopCallsTheHotlineAndOpensEachScreen() {
		signIn();
		JSONObject shop = shop();
		// The expected new-order badge is the number of orders whose order_status is "1", counted
		// from the server's data before the screen opens.
		int newOrders = 0;
		JSONArray orders = server.data().optJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			newOrders += orders.optJSONObject(i).optString("order_status").equals("1") ? 1 : 0;
		}
		HomeAty home = open(HomeAty.class, new Intent(app, HomeAty.class).putExtra("classify", "2"));
		until(() -> text(home, R.id.tv_home_one).equals("小王快餐"));
		assertEquals("营业中", text(home, R.id.tv_home_five));
		assertEquals(String.valueOf(newOrders), text(home, R.id.tv_home_six2));
		assertEquals("客服电话：400-800-1234", text(home, R.id.tv_home_telephone));
		click(home, R.id.tv_home_telephone);
		// The hotline asks for confirmation first; only after its confirm button does the app
		// start an ACTION_CALL intent with the number as a tel: URI.
		shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是").performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-1234", call.getDataString());

		// buttons and screens are parallel arrays of ten entries, so the i-th button must open the
		// i-th screen; adding a button means adding its screen at the same index.
		int[] buttons = { R.id.tv_home_two, R.id.tv_home_seven, R.id.tv_home_eight, R.id.tv_home_three,
				R.id.tv_home_four, R.id.tv_home_nine, R.id.tv_home_ten, R.id.tv_home_eleven, R.id.tv_home_twelve,
				R.id.tv_home_thirteen };
		Class<?>[] screens = { DTodayOrderAty.class, DTodayOrderAty.class, DTodayOrderAty.class, DFinanceHomeAty.class,
				HomeShopAty.class, HomeClassifyAty.class, HomeReleaseAty.class, HomeNewsAty.class, HomeEvaluateAty.class,
				HomeSetAty.class };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// The first three buttons all open DTodayOrderAty and differ only in the "order"
			// extra: 0, 0 and 1 for the third. The -1 default makes a missing extra fail the
			// check.
			if (i < 3) {
				assertEquals(i == 2 ? 1 : 0, started.getIntExtra("order", -1));
			}
			if (i == 3) {
				// The finance screen gets the shop's balance as a string extra named "cw".
				assertEquals(shop.optString("balance"), started.getStringExtra("cw"));
			}
		}
	}

	@Test
	public void withoutTheShopsPageHotlineAndFinanceWait() {
		signIn();
		// Stopping the server after sign-in leaves the home screen without shop data. Once the
		// loading dialog closes, neither the hotline nor the finance button may show a dialog or
		// start a screen.
		server.stop();
		HomeAty home = open(HomeAty.class);
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(home, R.id.tv_home_telephone);
		click(home, R.id.tv_home_three);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void shopInfoSwitchesOpeningAndTakesANewLogo() throws Exception {
		signIn();
		JSONObject shop = shop();
		// The shop variable is the live server record, so the merchant_status checks below see
		// what the switch sent.
		HomeShopAty info = open(HomeShopAty.class);
		until(() -> text(info, R.id.et_shop_one).equals("小王快餐"));
		assertEquals("北京市朝阳区建国路88号2号楼101", text(info, R.id.et_shop_two));
		assertFalse(((CheckBox) info.findViewById(R.id.togglebutton2)).isChecked());
		click(info, R.id.togglebutton2);
		untilToast("店铺已暂停营业");
		assertEquals("2", shop.optString("merchant_status"));
		click(info, R.id.togglebutton2);
		untilToast("店铺已开始营业");
		assertEquals("1", shop.optString("merchant_status"));

		pickPicture(info, R.id.im_mine_shop_logo);
		// The logo is done once the server's head_pic holds an uploaded file path.
		until(() -> shop.optString("head_pic").contains("/files/upload"));
	}

	@Test
	public void messagesShowTextOrHtmlAndOpenTheirDetailOrTheOrder() throws Exception {
		signIn();
		// % and # are text in a page, not URL escapes or its end
		String notice = "<h3>五一活动</h3><p>活动期间配送费减免<b>2元</b>，满50再减10%，#五一#。</p>";
		// The third message's content is replaced with HTML, so it is the one the list should show
		// in a WebView.
		server.data().getJSONArray("messages").getJSONObject(2).put("content", notice);
		HomeNewsAty news = open(HomeNewsAty.class);
		ListView list = list(news.findViewById(R.id.lv_mine));
		until(() -> row(list, "平台公告") != null);
		View text = row(list, "认证通过");
		assertEquals(View.VISIBLE, text.findViewById(R.id.tv_item_three).getVisibility());
		assertNotNull(shown(text, "恭喜，您的店铺已通过平台认证，可以开始接单了。"));
		View html = row(list, "平台公告");
		WebView page = html.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, page.getVisibility());
		// Comparing the exact string passed to loadDataWithBaseURL shows the page is loaded as
		// given, with % and # untouched.
		assertEquals(notice, shadowOf(page).getLastLoadDataWithBaseURL().data);
		View order = row(list, "新订单提醒");
		assertNotNull(shown(order, "运单号码：201605120001"));

		html.findViewById(R.id.tv_mine_one).performClick();
		Activity detail = next();
		assertTrue(detail instanceof NewsParticularsAty);
		WebView content = detail.findViewById(R.id.webview);
		until(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
		assertEquals(notice, shadowOf(content).getLastLoadDataWithBaseURL().data);
		order.findViewById(R.id.tv_mine_one).performClick();
		Activity orderDetail = next();
		assertTrue(orderDetail instanceof DOrderDetailAty);
		until(() -> text(orderDetail, R.id.orderdetail_orderbianhao).equals("201605120001"));
	}

	@Test
	public void reviewsShowSummaryStarsPicturesAndTakeAReply() {
		signIn();
		JSONObject shop = shop();
		// Built through an ActivityController rather than open so the screen can be stopped and
		// restarted later to make it reload.
		ActivityController<HomeEvaluateAty> reviews = Robolectric.buildActivity(HomeEvaluateAty.class).setup();
		HomeEvaluateAty screen = reviews.get();
		ListView list = screen.findViewById(R.id.lv_evalute);
		until(() -> row(list, "路人甲") != null);
		assertEquals("小王快餐", text(screen, R.id.tv_evalute_one));
		// scores 5, 3, 4 for the shop and 4, 5, 4 for delivery
		assertEquals("3", text(screen, R.id.tv_evalute_two2));
		assertEquals("4.2", text(screen, R.id.tv_evalute_three));
		assertEquals("商家好评率67%", text(screen, R.id.tv_evalute_five));
		assertEquals("4.0", text(screen, R.id.tv_evalute_seven));
		assertEquals("4.3", text(screen, R.id.tv_evalute_nine));
		// The star bars expose no getter here, so their private starRating field is read by
		// reflection; renaming that field breaks these checks.
		assertEquals(4f, ReflectionHelpers.<Float>getField(screen.findViewById(R.id.sbv_starbar), "starRating"), 0);
		assertEquals(4.5f, ReflectionHelpers.<Float>getField(screen.findViewById(R.id.sbv_starbar2), "starRating"), 0);
		View pictured = row(list, "爱吃饭的猫");
		assertEquals(2, ((ViewGroup) ((ViewGroup) pictured.findViewById(R.id.addImage)).getChildAt(0)).getChildCount());
		assertNotNull(shown(pictured, "商家回复:  谢谢惠顾，欢迎再来！"));

		View unanswered = row(list, "路人甲");
		assertEquals(View.GONE, unanswered.findViewById(R.id.tv_evaluate_six).getVisibility());
		unanswered.findViewById(R.id.tv_evaluate_four).performClick();
		Activity reply = next();
		assertTrue(reply instanceof HomeEvaluateReply);
		// The second stored review is taken to be the unanswered one by 路人甲 whose reply button was
		// clicked.
		JSONObject review = server.data().optJSONArray("evaluates").optJSONObject(1);
		click(reply, R.id.tv_title_two);
		// An empty reply must be refused: after pending work runs, the screen stays open and the
		// stored reply stays empty.
		settle();
		assertFalse(reply.isFinishing());
		assertEquals("", review.optString("reply"));
		type(reply, R.id.et_replay_one, "下次多给些，谢谢支持");
		click(reply, R.id.tv_title_two);
		until(reply::isFinishing);
		assertEquals("下次多给些，谢谢支持", review.optString("reply"));
		// Cycling the screen through stop and restart makes it fetch the reviews again, so the new
		// reply shows without reopening it.
		reviews.pause().stop().restart().resume();
		until(() -> shown(list, "商家回复:  下次多给些，谢谢支持") != null);
	}

	@Test
	public void shopWithoutReviewsShowsNoStars() throws Exception {
		signIn();
		// With no reviews the count shows "0", the shop average is left blank rather than
		// computed, and both star bars stay at zero.
		server.data().put("evaluates", new JSONArray());
		HomeEvaluateAty screen = open(HomeEvaluateAty.class);
		until(() -> text(screen, R.id.tv_evalute_two2).equals("0"));
		assertEquals("", text(screen, R.id.tv_evalute_seven));
		assertEquals(0f, ReflectionHelpers.<Float>getField(screen.findViewById(R.id.sbv_starbar), "starRating"), 0);
		assertEquals(0f, ReflectionHelpers.<Float>getField(screen.findViewById(R.id.sbv_starbar2), "starRating"), 0);
	}

}
