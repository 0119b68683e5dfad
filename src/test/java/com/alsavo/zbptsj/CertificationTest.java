/*
 * Walks a shop through certification, then checks the status screens and each step's input checks
 * against the seeded backend. The full flow goes from the agreement to step one, with owner
 * details and three ID pictures. Step two follows with shop name, category, address and licence,
 * then the wait screen. It ends by reading what the server stored. Sub-screens such as the
 * category list and the place search report back without a result intent, so the steps are kept as
 * controllers and cycled to the front again to show the choice. Region lookups and searches finish
 * on request threads, so checks wait with until.
 */
package com.alsavo.zbptsj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alsavo.zbptsj.activity.AuthenticationAgreementAty;
import com.alsavo.zbptsj.activity.AuthenticationAty;
import com.alsavo.zbptsj.activity.AuthenticationSeekAty;
import com.alsavo.zbptsj.activity.AuthenticationThreeAty;
import com.alsavo.zbptsj.activity.AuthenticationThreeWaitAty;
import com.alsavo.zbptsj.activity.AuthenticationTwoAty;
import com.alsavo.zbptsj.activity.LoginAty;
import com.alsavo.zbptsj.fragments.AuthenticationThree2Fgt;
import com.alsavo.zbptsj.fragments.AuthenticationThree3Fgt;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Certification and its status; the input checks of the certification steps. */
public class CertificationTest extends AppTest {

	@Test
	public void newShopSubmitsItsCertification() throws Exception {
		signIn();
		JSONObject shop = shop();
		// Marks the seeded shop as uncertified, with no stored attestation, so the later checks
		// see only what this flow submits.
		shop.put("mer_status", "0").remove("attestation");
		AuthenticationAgreementAty agreement = open(AuthenticationAgreementAty.class);
		// The page text arrives from the backend; the wait is for loaded data, and the check shows
		// it is the "attestation" article.
		until(() -> shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadData() != null);
		assertEquals(server.data().getJSONObject("articles").getString("attestation"),
				shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadData().data);
		click(agreement, R.id.tv_agreement_one);
		Activity one = next();
		type(one, R.id.et_authentication_one, "李四");
		type(one, R.id.et_authentication_two, "110101199001011234");
		type(one, R.id.et_authentication_three, "13912345678");
		pickPicture(one, R.id.iv_authentication_one);
		pickPicture(one, R.id.iv_authentication_two);
		pickPicture(one, R.id.iv_authentication_three);
		click(one, R.id.tv_autherntication_one);
		// Kept as a controller because this step is brought back to the front after each
		// sub-screen closes.
		ActivityController<AuthenticationTwoAty> two = next(AuthenticationTwoAty.class);
		type(two.get(), R.id.et_authentication_one, "李记水果");
		click(two.get(), R.id.et_authentication_two);
		Activity classify = next();
		ListView types = list(classify.getWindow().getDecorView());
		until(() -> row(types, "水果生鲜") != null);
		row(types, "水果生鲜").performClick();
		// Tapping a category only closes the list; the choice appears in step two after it is
		// restarted and resumed.
		assertTrue(classify.isFinishing());
		two.pause().stop().restart().resume();
		assertEquals("水果生鲜", text(two.get(), R.id.et_authentication_two));

		// the device's fix is near 广州塔: the search starts in its province
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// A last known GPS fix is set before the search opens, so its starting province comes from
		// this position.
		fix.setLatitude(23.11);
		fix.setLongitude(113.33);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		click(two.get(), R.id.et_authentication_three);
		ActivityController<AuthenticationSeekAty> seek = next(AuthenticationSeekAty.class);
		until(() -> text(seek.get(), R.id.tv_seek_one).equals("广东"));
		type(seek.get(), R.id.input_edittext, "站");
		((EditText) seek.get().findViewById(R.id.input_edittext)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		ListView places = seek.get().findViewById(R.id.lv_seek_one);
		// The send action runs the search; two stations in the province match "站".
		until(() -> row(places, "广州南站") != null && row(places, "深圳北站") != null);
		assertEquals(2, places.getCount());
		click(seek.get(), R.id.tv_seek_one);
		Activity cities = next();
		ListView names = list(cities.getWindow().getDecorView());
		until(() -> row(names, "上海") != null);
		tapRow(names, "上海");
		// The search screen shows the picked city only after it comes back to the front.
		seek.pause().stop().restart().resume();
		assertEquals("上海", text(seek.get(), R.id.tv_seek_one));
		// "站" is in places of every city; the picked city keeps only its own
		type(seek.get(), R.id.input_edittext, "站");
		((EditText) seek.get().findViewById(R.id.input_edittext)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		until(() -> row(places, "上海虹桥站") != null);
		assertEquals(1, places.getCount());
		tapRow(places, "上海虹桥站");
		assertTrue(seek.get().isFinishing());
		two.pause().stop().restart().resume();
		// The picked place's address reaches the address field once step two is back in front.
		assertEquals("闵行区申贵路1500号", text(two.get(), R.id.et_authentication_three));

		type(two.get(), R.id.et_authentication_four, "3号门");
		pickPicture(two.get(), R.id.iv_authentication_two);
		// region_id is filled by a lookup on a request thread and the submit depends on it; the
		// last test shows that without it, submit asks about the city instead.
		until(() -> ReflectionHelpers.getField(two.get(), "region_id") != null);
		click(two.get(), R.id.tv_autherntication_one);
		Intent[] wait = new Intent[1];
		// The intent is kept inside the condition because getNextStartedActivity removes it from
		// the queue.
		until(() -> (wait[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(AuthenticationThreeWaitAty.class.getName(), wait[0].getComponent().getClassName());
		assertEquals("2", wait[0].getStringExtra("classify"));
		assertEquals("2", shop.getString("mer_status"));
		JSONObject sent = shop.getJSONObject("attestation");
		assertEquals("李四", sent.getString("charge_name"));
		assertEquals("李记水果", sent.getString("merchant_name"));
		// "3" is the id of "水果生鲜", the same pair the last test writes to shared preferences, and
		// "321" the city id sent for the picked place.
		assertEquals("3", sent.getString("merchant_type"));
		assertEquals("321", sent.getString("city_id"));
		assertEquals("3号门", sent.getString("house_number"));
	}

	@Test
	public void statusScreensShowTheStepAndTheSubmittedData() {
		signIn();
		AuthenticationThreeWaitAty waiting = open(AuthenticationThreeWaitAty.class,
				new Intent(app, AuthenticationThreeWaitAty.class).putExtra("classify", "2"));
		// classify "2" opens the wait screen at its middle step: that radio button is checked, the
		// first one disabled, and AuthenticationThree2Fgt shown.
		assertTrue(((RadioButton) waiting.findViewById(R.id.rb_goods)).isChecked());
		assertFalse(waiting.findViewById(R.id.rb_shop).isEnabled());
		assertTrue(waiting.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof AuthenticationThree2Fgt);
		// rb_order swaps in a fragment filled from the shop's data; its fields exist only after it
		// loads, hence the null check in the wait.
		click(waiting, R.id.rb_order);
		until(() -> waiting.findViewById(R.id.et_authentication_one) != null
				&& text(waiting, R.id.et_authentication_one).equals("王小明"));
		assertEquals("小王快餐", text(waiting, R.id.et_authentication_four));
		assertEquals("餐饮美食", text(waiting, R.id.et_authentication_five));
		// On this screen the title view leads to login and closes the screen.
		click(waiting, R.id.tv_set_title);
		assertEquals(LoginAty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(waiting.isFinishing());

		// classify "3" shows the refused state, whose button sends the shop back to the agreement
		// to start again.
		AuthenticationThreeWaitAty refused = open(AuthenticationThreeWaitAty.class,
				new Intent(app, AuthenticationThreeWaitAty.class).putExtra("classify", "3"));
		assertTrue(((RadioButton) refused.findViewById(R.id.rb_shop)).isChecked());
		assertFalse(refused.findViewById(R.id.rb_goods).isEnabled());
		assertTrue(refused.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof AuthenticationThree3Fgt);
		click(refused, R.id.tv_threee);
		assertEquals(AuthenticationAgreementAty.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		AuthenticationThreeAty checking = open(AuthenticationThreeAty.class);
		assertEquals("商家认证", text(checking, R.id.tv_set_title));
		// On AuthenticationThreeAty the same title click only closes the screen.
		click(checking, R.id.tv_set_title);
		assertTrue(checking.isFinishing());
	}

	@Test
	public void certificationStepsRefuseIncompleteForms() throws Exception {
		signIn();
		JSONObject shop = shop();
		AuthenticationAty one = open(AuthenticationAty.class);
		// Each refusal fills one more field, so the toasts follow the order in which the step
		// checks its fields, and the first failing check wins.
		refused(one, "负责人真实改名不能为空");
		type(one, R.id.et_authentication_one, "李四");
		refused(one, "负责人身份证号不能为空");
		type(one, R.id.et_authentication_two, "110101199001011234");
		// Ten digits, so the phone check fails even though a value is present.
		type(one, R.id.et_authentication_three, "1391234567");
		refused(one, "负责人手机号码为空或不正确");
		type(one, R.id.et_authentication_three, "13912345678");
		refused(one, "身份证正面照不能为空");
		pickPicture(one, R.id.iv_authentication_one);
		refused(one, "身份证背面照不能为空");
		pickPicture(one, R.id.iv_authentication_two);
		refused(one, "手持身份证照不能为空");

		// every region lookup of this test fails: the city is not served
		SharedPloginUtils.putValue(app, "city_key", "拉萨");
		ActivityController<AuthenticationTwoAty> two = Robolectric.buildActivity(AuthenticationTwoAty.class);
		// setup brings the step to the front, which starts a lookup; waiting for its failure toast
		// keeps it from replacing the toast refused checks.
		lookupFails(two::setup);
		refused(two.get(), "店铺名称不能为空");
		type(two.get(), R.id.et_authentication_one, "李记水果");
		refused(two.get(), "店铺分类没有选择");
		// Category and address are read from shared preferences when the step comes back to the
		// front, so writing the keys and cycling pause and resume acts as a pick.
		SharedPloginUtils.putValue(app, "class_key", "水果生鲜");
		SharedPloginUtils.putValue(app, "class_id_key", "3");
		lookupFails(() -> two.pause().resume());
		refused(two.get(), "店铺地址没有选择");
		SharedPloginUtils.putValue(app, "getsnippet_key", "城关区北京中路1号");
		lookupFails(() -> two.pause().resume());
		refused(two.get(), "门牌号不为空");
		type(two.get(), R.id.et_authentication_four, "3号门");
		refused(two.get(), "营业执照不能为空");
		pickPicture(two.get(), R.id.iv_authentication_two);
		// All fields are set but no region is known, so submit opens a dialog about the current
		// city, starts nothing and leaves the status at "1".
		click(two.get(), R.id.tv_autherntication_one);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing() && shown(ask.getWindow().getDecorView(), "需要获取当前城市") != null);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("1", shop.getString("mer_status"));

		AuthenticationSeekAty seek = open(AuthenticationSeekAty.class);
		((EditText) seek.findViewById(R.id.input_edittext)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		// An empty keyword is refused with a toast before any search is made.
		assertEquals("请输入搜索关键字", toast());
		assertEquals(0, ((ListView) seek.findViewById(R.id.lv_seek_one)).getCount());
		// offline, the search fails: the screen stays, its list as it was
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		type(seek, R.id.input_edittext, "站");
		((EditText) seek.findViewById(R.id.input_edittext)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		// settle rather than until, because success here means nothing changes.
		settle();
		assertFalse(seek.isFinishing());
		assertEquals(0, ((ListView) seek.findViewById(R.id.lv_seek_one)).getCount());
	}

	/** Next screen, started as the app started it, kept controllable for when it comes back to the front. */
	private <T extends Activity> ActivityController<T> next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup takes the screen through create, start and resume; the controller is returned for
		// later lifecycle steps.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Submits the step: refused with that toast, and nothing started. */
	private void refused(Activity activity, String message) {
		click(activity, R.id.tv_autherntication_one);
		assertEquals(message, toast());
		// Checks that nothing started; taking the intent also empties the queue for the next
		// check.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Brings the step to the front and waits for its region lookup to fail. */
	private void lookupFails(Runnable front) {
		// The toast count is taken first, so an older toast with the same text cannot satisfy the
		// wait.
		int shown = ShadowToast.shownToastCount();
		front.run();
		until(() -> ShadowToast.shownToastCount() > shown && "暂未开通该城市".equals(toast()));
	}

	private static void tapRow(ListView list, String text) {
		View row = row(list, text);
		// The position comes from the row view itself, as the list places it.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

}
