/*
 * Tests login against the test server. Valid credentials must reach the screen that matches the
 * merchant's mer_status. Bad input must be refused locally before anything is sent. Error replies
 * and a lost connection must be reported by toast without leaving the screen. Some tests change
 * the server's merchant record or stop the server first to reach each case.
 */
package com.alsavo.zbptsj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alsavo.zbptsj.activity.AuthenticationAgreementAty;
import com.alsavo.zbptsj.activity.AuthenticationThreeWaitAty;
import com.alsavo.zbptsj.activity.HomeAty;
import com.alsavo.zbptsj.activity.LoginAty;
import com.alsavo.zbptsj.activity.dal.DOrderDetailAty;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login; the rules it rests on: input checks, mer_status routing, ApiTool's dispatch; ParseUtil's matching. */
public class LoginTest extends AppTest {

	@Test
	public void certifiedShopLogsInToItsHome() {
		LoginAty login = open(LoginAty.class);
		type(login, R.id.et_register_one, "13800138000");
		type(login, R.id.et_register_two, "123456");
		click(login, R.id.et_register_three);
		until(login::isFinishing);
		Activity home = next();
		assertTrue(home instanceof HomeAty);
		until(() -> text(home, R.id.tv_home_one).length() > 0);
		// A certified shop ends on HomeAty, and the value SharedUtils reads back is "1"
		// afterwards.
		assertEquals("1", com.alsavo.zbptsj.utils.SharedUtils.getSharedPreferences(app));
		// the next login screen is filled with the saved phone; the password is kept nowhere
		LoginAty again = open(LoginAty.class);
		assertEquals("13800138000", text(again, R.id.et_register_one));
		assertEquals("", text(again, R.id.et_register_two));
		// The phone is saved and prefilled on the next login screen, while no stored value in the
		// "plogin" preferences equals the password.
		assertFalse(app.getSharedPreferences("plogin", Context.MODE_PRIVATE).getAll().containsValue("123456"));
	}

	@Test
	public void loginFormRefusesBadInputAndSendsNothing() {
		// Each case is a phone, a password and the expected toast: a 10-digit phone, then a valid
		// phone with an empty password.
		String[][] cases = { { "1380013800", "123456", "请输入正确手机号" }, { "13800138000", "", "请输入正确密码" } };
		for (String[] c : cases) {
			LoginAty login = open(LoginAty.class);
			type(login, R.id.et_register_one, c[0]);
			type(login, R.id.et_register_two, c[1]);
			click(login, R.id.et_register_three);
			assertEquals(c[2], toast());
			// The toast is checked again after pending work runs, so a later reply cannot have
			// replaced it; no screen is started across both cases.
			settle();
			assertEquals(c[2], toast());
			assertFalse(login.isFinishing());
		}
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void merStatusRoutesToItsScreen() throws Exception {
		// Each route is a mer_status, the screen it must open and the "classify" extra it must
		// carry: status 0 sends none, while 2 and 3 pass the status itself.
		Object[][] routes = { { "0", AuthenticationAgreementAty.class, null },
				{ "2", AuthenticationThreeWaitAty.class, "2" }, { "3", AuthenticationThreeWaitAty.class, "3" } };
		for (Object[] r : routes) {
			server.data().getJSONArray("merchants").getJSONObject(0).put("mer_status", r[0]);
			LoginAty login = open(LoginAty.class);
			type(login, R.id.et_register_one, "13800138000");
			type(login, R.id.et_register_two, "123456");
			click(login, R.id.et_register_three);
			until(login::isFinishing);
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(((Class<?>) r[1]).getName(), started.getComponent().getClassName());
			assertEquals(r[2], started.getStringExtra("classify"));
		}
	}

	@Test
	public void errorReplyAndLostConnectionShowAMessage() {
		LoginAty login = open(LoginAty.class);
		type(login, R.id.et_register_one, "13800138000");
		type(login, R.id.et_register_two, "654321");
		click(login, R.id.et_register_three);
		untilToast("账号或密码错误");
		// With the server stopped, the same click must end in a connection-failure toast, with the
		// screen still open and nothing started.
		server.stop();
		click(login, R.id.et_register_three);
		untilToast("网络连接失败");
		assertFalse(login.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** DOrderDetailAty hands every reply to three ParseUtil blocks: the order's reply runs only its own. */
	@Test
	public void parseUtilRunsOnlyTheBlockOfTheReplysMethod() {
		signIn();
		DOrderDetailAty detail = open(DOrderDetailAty.class,
				new Intent(app, DOrderDetailAty.class).putExtra("order_id", "1"));
		// After the order number shows and all pending work runs, a screen still open with no
		// toast is the expected result for this reply.
		until(() -> "201605120001".equals(text(detail, R.id.orderdetail_orderbianhao)));
		settle();
		assertFalse(detail.isFinishing());
		assertNull(toast());
	}
}
