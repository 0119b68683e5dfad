/*
 * Tests registration from the login screen's link, against the test server. A new phone gets a
 * code, the test reads that code back from the server, registers and logs in, which must lead to
 * certification. Bad phone, code or password input must be refused with a toast, and no code may
 * be sent or merchant created.
 */
package com.alsavo.zbptsj;

import android.app.Activity;

import com.alsavo.zbptsj.activity.AuthenticationAgreementAty;
import com.alsavo.zbptsj.activity.LoginAty;
import com.alsavo.zbptsj.activity.RegisterOneAty;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, from the login screen's register link. */
public class RegisterTest extends AppTest {

	/**
	 * An 11-digit phone number absent from the server's merchants, so registration can create it.
	 */
	private static final String PHONE = "13912345678";

	@Test
	public void newShopRegistersAndThenLogsIn() {
		LoginAty login = open(LoginAty.class);
		click(login, R.id.tv_register_two);
		Activity register = next();
		assertTrue(register instanceof RegisterOneAty);
		type(register, R.id.et_register_phone, PHONE);
		click(register, R.id.tv_register_code);
		untilToast("验证码已发送");
		// the resend countdown runs
		assertTrue(text(register, R.id.tv_register_code).endsWith("s后重试"));
		assertFalse(register.findViewById(R.id.tv_register_code).isEnabled());
		// server.lastCode gives the code the server issued for this phone, so the test can enter
		// it as a user would.
		type(register, R.id.et_register_code, server.lastCode(PHONE));
		type(register, R.id.et_register_password, "abc123");
		type(register, R.id.et_register_password2, "abc123");
		click(register, R.id.tv_register_commit);
		until(register::isFinishing);
		assertEquals("注册成功", toast());
		// back on the login screen, the new account logs in and is sent to certification
		type(login, R.id.et_register_one, PHONE);
		type(login, R.id.et_register_two, "abc123");
		click(login, R.id.et_register_three);
		until(login::isFinishing);
		assertEquals(AuthenticationAgreementAty.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerFormRefusesBadInputAndSendsNothing() throws Exception {
		RegisterOneAty register = open(RegisterOneAty.class);
		type(register, R.id.et_register_phone, "1391234567");
		click(register, R.id.tv_register_code);
		// The app's toasts here end in a space, and the checks compare them exactly.
		assertEquals("请输入正确手机号 ", toast());
		// each row: code, password, repeated password, the toast
		String[][] cases = { { "12", "abc123", "abc123", "请输入正确验证码 " }, { "1234", "abc12", "abc12", "请输入正确密码 " },
				{ "1234", "abc123", "", "请输入正确重复密码 " }, { "1234", "abc123", "abc124", "两次输入密码不一致 " } };
		type(register, R.id.et_register_phone, PHONE);
		for (String[] c : cases) {
			type(register, R.id.et_register_code, c[0]);
			type(register, R.id.et_register_password, c[1]);
			type(register, R.id.et_register_password2, c[2]);
			click(register, R.id.tv_register_commit);
			assertEquals(c[3], toast());
		}
		settle();
		assertEquals("两次输入密码不一致 ", toast());
		// No code was issued for the phone, and the merchants list still holds only its one
		// record, so nothing was sent or created.
		assertNull(server.lastCode(PHONE));
		assertEquals(1, server.data().getJSONArray("merchants").length());
		assertFalse(register.isFinishing());
	}
}
