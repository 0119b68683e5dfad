package com.alsavo.zbptsj;

import android.app.Activity;

import com.alsavo.zbptsj.activity.HomeAty;
import com.alsavo.zbptsj.activity.LoginAty;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: login. */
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
		assertEquals("1", com.alsavo.zbptsj.utils.SharedUtils.getSharedPreferences(app));
	}
}
