/*
 * Covers the password reset reached from the login link, its SMS code step and new-password step,
 * and the checks that refuse bad input. The success path types the code the server issued for the
 * phone and ends by reading the stored password. The refusal test checks each toast right after
 * its click. It then settles and checks the toast is unchanged, no code was issued, the seeded
 * password is kept, and neither screen closed.
 */
package com.alsavo.zbptsj;

import android.app.Activity;
import android.content.Intent;

import com.alsavo.zbptsj.activity.LoginAty;
import com.alsavo.zbptsj.activity.LoginPasswordOneAty;
import com.alsavo.zbptsj.activity.LoginPasswordTwoAty;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Forgot password, from the login screen's link. */
public class ForgotPasswordTest extends AppTest {

	private static final String PHONE = "13800138000";

	@Test
	public void shopResetsItsPasswordWithASmsCode() throws Exception {
		LoginAty login = open(LoginAty.class);
		click(login, R.id.tv_register_one);
		Activity one = next();
		assertTrue(one instanceof LoginPasswordOneAty);
		type(one, R.id.et_phone_one, PHONE);
		click(one, R.id.tv_phone_three);
		untilToast("验证码已发送");
		// The code typed is the one the server issued for this phone.
		type(one, R.id.et_phone_two, server.lastCode(PHONE));
		click(one, R.id.tv_phone_four);
		until(one::isFinishing);
		Activity two = next();
		assertTrue(two instanceof LoginPasswordTwoAty);
		type(two, R.id.et_phone_one, "newpass1");
		type(two, R.id.et_phone_two, "newpass1");
		click(two, R.id.tv_phone_four);
		until(two::isFinishing);
		assertEquals("密码已重置，请重新登录", toast());
		assertEquals("newpass1", server.data().getJSONArray("merchants").getJSONObject(0).getString("password"));
	}

	@Test
	public void resetFormsRefuseBadInputAndSendNothing() throws Exception {
		LoginPasswordOneAty one = open(LoginPasswordOneAty.class);
		// A number starting with 2 is refused, and no code is sent.
		type(one, R.id.et_phone_one, "23800138000");
		click(one, R.id.tv_phone_three);
		assertEquals("请输入正确手机号 ", toast());
		type(one, R.id.et_phone_one, PHONE);
		type(one, R.id.et_phone_two, "123");
		click(one, R.id.tv_phone_four);
		assertEquals("请输入正确验证码 ", toast());
		settle();
		assertEquals("请输入正确验证码 ", toast());
		LoginPasswordTwoAty two = open(LoginPasswordTwoAty.class,
				new Intent(app, LoginPasswordTwoAty.class).putExtra("phone", PHONE));
		// each row: password, repeated password, the toast
		String[][] cases = { { "abc12", "abc12", "请输入正确密码 " }, { "abc123", "", "请输入正确重复密码 " },
				{ "abc123", "abc124", "两次输入密码不一致 " } };
		// Each row fails one check in turn: a five-character password, an empty repeat, then two
		// passwords that differ.
		for (String[] c : cases) {
			type(two, R.id.et_phone_one, c[0]);
			type(two, R.id.et_phone_two, c[1]);
			click(two, R.id.tv_phone_four);
			assertEquals(c[2], toast());
		}
		settle();
		assertEquals("两次输入密码不一致 ", toast());
		assertNull(server.lastCode(PHONE));
		assertEquals("123456", server.data().getJSONArray("merchants").getJSONObject(0).getString("password"));
		assertFalse(one.isFinishing() || two.isFinishing());
	}
}
