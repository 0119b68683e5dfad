/*
 * Covers the settings screens for a signed-in shop with Bluetooth enabled. One test follows the
 * main settings screen through the masked phone, cache clearing, the push and printer switches and
 * logging out. Others check the password change, the two-step phone rebind with codes read back
 * from the backend, the about text, stored feedback and the choice of a bonded printer. A last
 * test makes one input mistake on each of three forms and checks that the form's own message shows
 * and no change is stored.
 */
package com.alsavo.zbptsj;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.alsavo.zbptsj.activity.HomeAty;
import com.alsavo.zbptsj.activity.HomeSetAty;
import com.alsavo.zbptsj.activity.HomeSetPasswordAty;
import com.alsavo.zbptsj.activity.HomeSetPhoneAty;
import com.alsavo.zbptsj.activity.HomeSetPhoneAty2;
import com.alsavo.zbptsj.activity.HomeSetRegardAty;
import com.alsavo.zbptsj.activity.HomeSetRetroactionAty;
import com.alsavo.zbptsj.activity.LoginAty;
import com.alsavo.zbptsj.activity.SetBluetoothAty;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, password, phone rebind, about, feedback and the printer choice. */
public class SettingsTest extends AppTest {

	/**
	 * The printer's Bluetooth address is used both as a pre-stored printer choice and as the
	 * bonded device's address, so the two tests can compare it with the stored value.
	 */
	private static final String PRINTER = "00:11:22:33:44:55";

	@Before
	public void signedInWithBluetoothOn() {
		signIn();
		// Runs before every test, so each screen starts with the connect permission granted and
		// the default adapter reporting Bluetooth as on.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@Test
	public void settingsShowPhoneCacheSwitchesAndLogOut() throws IOException {
		// The 2048-byte file is the cache that the size row must show as "2.0KB" and, once
		// cleared, as "0.0Byte".
		Files.write(new File(app.getCacheDir(), "old.bin").toPath(), new byte[2048]);
		SharedPloginUtils.putValue(app, "deviceAddress_key", PRINTER);
		// The home screen is opened first so that logging out can be checked to finish it as well
		// as the settings screen.
		HomeAty home = open(HomeAty.class);
		HomeSetAty set = open(HomeSetAty.class);
		// The signed-in number 13800138000 is shown with its middle four digits masked.
		assertEquals("138****8000", text(set, R.id.tv_set_seven));
		assertEquals("2.0KB", text(set, R.id.tv_set_four));
		click(set, R.id.tv_set_three);
		tapInDialog("确认");
		assertEquals("0.0Byte", text(set, R.id.tv_set_four));

		assertTrue(((CompoundButton) set.findViewById(R.id.togglebutton2)).isChecked());
		click(set, R.id.togglebutton2);
		assertTrue(JPushInterface.isPushStopped(app));
		assertTrue(((CompoundButton) set.findViewById(R.id.tb_bluetooth)).isChecked());
		click(set, R.id.tb_bluetooth);
		// The expected value is "" while the default passed is null, so switching off must store
		// an empty address rather than remove the key.
		assertEquals("", SharedPloginUtils.getValue(app, "deviceAddress_key", null));

		click(set, R.id.tv_phone_four);
		tapInDialog("确认");
		assertTrue(next() instanceof LoginAty);
		assertTrue(set.isFinishing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void passwordChangeReachesBackend() {
		HomeSetPasswordAty password = open(HomeSetPasswordAty.class);
		type(password, R.id.et_set_one, "123456");
		type(password, R.id.et_set_two, "654321");
		type(password, R.id.et_set_three, "654321");
		click(password, R.id.tv_password_one);
		until(password::isFinishing);
		// The shop's stored password changes only once the request reaches the backend.
		assertEquals("654321", shop().optString("password"));
	}

	@Test
	public void phoneIsReboundWithSentCodes() {
		HomeSetPhoneAty phone = open(HomeSetPhoneAty.class);
		assertEquals("13800138000", text(phone, R.id.et_phone_one));
		click(phone, R.id.tv_phone_three);
		// The code is read back from the server's last code for this number, so the test waits
		// until the send request has been handled.
		until(() -> server.lastCode("13800138000") != null);
		type(phone, R.id.et_phone_two, server.lastCode("13800138000"));
		click(phone, R.id.tv_phone_four);
		until(phone::isFinishing);
		Activity phone2 = next();
		assertTrue(phone2 instanceof HomeSetPhoneAty2);
		type(phone2, R.id.et_phone_one, "13900139000");
		click(phone2, R.id.tv_phone_three);
		until(() -> server.lastCode("13900139000") != null);
		type(phone2, R.id.et_phone_two, server.lastCode("13900139000"));
		click(phone2, R.id.tv_phone_four);
		until(phone2::isFinishing);
		// The rebind must change both the backend account and the locally stored phone_id.
		assertEquals("13900139000", shop().optString("account"));
		assertEquals("13900139000", SharedPloginUtils.getValue(app, "phone_id", ""));
	}

	@Test
	public void aboutShowsTheCopyright() {
		HomeSetRegardAty about = open(HomeSetRegardAty.class);
		String copyright = server.data().optJSONObject("articles").optString("copyright");
		until(() -> text(about, R.id.tv_regard_two).equals(copyright));
	}

	@Test
	public void feedbackIsStored() {
		HomeSetRetroactionAty feedback = open(HomeSetRetroactionAty.class);
		type(feedback, R.id.et_retroaction_one, "王小明");
		type(feedback, R.id.et_retroaction_two, "13800138000");
		type(feedback, R.id.et_retroaction_three, "希望增加夜间配送");
		click(feedback, R.id.tv_title_two);
		until(feedback::isFinishing);
		// Index 0 holds this entry because the feedback array starts empty, as the last test's
		// check for length 0 shows.
		assertEquals("希望增加夜间配送", server.data().optJSONArray("feedback").optJSONObject(0).optString("content"));
	}

	@Test
	public void tappedPairedPrinterIsKept() {
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance(PRINTER);
		shadowOf(printer).setName("小票打印机");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
		SetBluetoothAty choose = open(SetBluetoothAty.class);
		ListView list = choose.findViewById(R.id.lv_choose);
		// Builds row 0 straight from the adapter: the single bonded device given above.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小票打印机", GoodsTest.text(row, android.R.id.text1));
		list.performItemClick(row, 0, 0);
		assertEquals(PRINTER, SharedPloginUtils.getValue(app, "deviceAddress_key", ""));
		assertTrue(choose.isFinishing());
	}

	/** One harmless mistake in each form: its own message shows and nothing reaches the backend. */
	@Test
	public void formsRefuseAMistakeAndSendNothing() {
		HomeSetPasswordAty password = open(HomeSetPasswordAty.class);
		type(password, R.id.et_set_one, "123456");
		type(password, R.id.et_set_two, "654321");
		type(password, R.id.et_set_three, "654320");
		click(password, R.id.tv_password_one);
		settle();
		// The expected toast ends with a space, so the comparison is exact, trailing space
		// included.
		assertEquals("两次输入密码不一致 ", toast());
		assertEquals("123456", shop().optString("password"));

		HomeSetPhoneAty phone = open(HomeSetPhoneAty.class);
		// A three-digit code is wrong on its face, so the screen must stay open with its message.
		type(phone, R.id.et_phone_two, "123");
		click(phone, R.id.tv_phone_four);
		settle();
		assertEquals("请输入正确验证码 ", toast());
		assertFalse(phone.isFinishing());

		HomeSetRetroactionAty feedback = open(HomeSetRetroactionAty.class);
		type(feedback, R.id.et_retroaction_two, "13800138000");
		type(feedback, R.id.et_retroaction_three, "希望增加夜间配送");
		click(feedback, R.id.tv_title_two);
		settle();
		assertEquals("姓名不能为空", toast());
		// The name field is left empty, and the feedback array is still empty afterwards.
		assertEquals(0, server.data().optJSONArray("feedback").length());
	}

}
