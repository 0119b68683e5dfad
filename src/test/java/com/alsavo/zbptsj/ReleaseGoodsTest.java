/*
 * Adds a category on the release screen, opens it and releases goods with a picked picture, then
 * checks that the goods list for the new category shows the name and price. A second test sets
 * fixed phone identifiers on the telephony shadow, opens the goods screen and checks that no log
 * message contains any of them. A third test submits goods without a picture and checks that the
 * app refuses it and the backend's goods array keeps its length.
 */
package com.alsavo.zbptsj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.alsavo.zbptsj.activity.HomeClasssifyCommodityM;
import com.alsavo.zbptsj.activity.HomeReleaseAty;
import com.alsavo.zbptsj.activity.HomeReleaseDetailsAty;
import com.alsavo.zbptsj.activity.HomeReleaseNameAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new category, then new goods with a picture in it. */
public class ReleaseGoodsTest extends AppTest {

	/** Native graphics, as the start command runs the app: the platform's own BitmapFactory reads the picture. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newCategoryGetsNewGoodsWithPicture() throws IOException {
		signIn();
		ActivityController<HomeReleaseAty> release = Robolectric.buildActivity(HomeReleaseAty.class).setup();
		// The category list starts with three rows, so the category added below is expected as the
		// fourth, at index 3.
		until(() -> rows(release.get(), R.id.lv_classify) == 3);
		click(release.get(), R.id.tv_one);
		Activity name = next();
		assertTrue(name instanceof HomeReleaseNameAty);
		type(name, R.id.release_name_catogory_name, "凉菜");
		click(name, R.id.tv_title_two);
		until(name::isFinishing);
		// Runs the release screen through onPause and onResume once the name screen finishes; the
		// test relies on the screen refreshing its list there, since the count is expected to
		// reach 4 only after this.
		release.pause().resume();
		until(() -> rows(release.get(), R.id.lv_classify) == 4);
		assertEquals("凉菜", GoodsTest.text(row(release.get(), R.id.lv_classify, 3), R.id.tv_classify_name));

		row(release.get(), R.id.lv_classify, 3).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		// The new category is expected to get id "4", the next id after the three existing ones,
		// and the row's click must pass it as the g_t_id extra.
		assertEquals("4", started.getStringExtra("g_t_id"));
		HomeReleaseDetailsAty details = open(HomeReleaseDetailsAty.class, started);
		type(details, R.id.et_deetails_one, "拍黄瓜");
		type(details, R.id.et_deetails_two, "9.5");
		pickPicture(details, R.id.iv_deetails_three);
		// the picked 8 x 8 picture shows in its slot
		ImageView picture = details.findViewById(R.id.iv_deetails_three);
		// Until the slot holds a bitmap 8 pixels wide, it is not yet showing the picked picture,
		// whatever drawable it held before.
		until(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 8);
		click(details, R.id.tv_deetails_four);
		until(details::isFinishing);
		assertEquals("发布成功", toast());

		HomeClasssifyCommodityM goods = open(HomeClasssifyCommodityM.class,
				new Intent(app, HomeClasssifyCommodityM.class).putExtra("g_t_id", "4"));
		until(() -> rows(goods, R.id.lv_commodity) == 1);
		assertEquals("拍黄瓜", GoodsTest.text(row(goods, R.id.lv_commodity, 0), R.id.tv_commoditym_one));
		// The price typed as "9.5" is listed as "￥9.50", with a currency sign and two decimals.
		assertEquals("￥9.50", GoodsTest.text(row(goods, R.id.lv_commodity, 0), R.id.tv_commoditym_four));
	}

	@Test
	public void newGoodsScreenLogsNoPhoneIdentifiers() {
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId("861234567890123");
		shadowOf(phone).setSubscriberId("460001234567890");
		shadowOf(phone).setLine1Number("13912345678");
		open(HomeReleaseDetailsAty.class, new Intent(app, HomeReleaseDetailsAty.class).putExtra("g_t_id", "1"));
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			// The log message is the failure label, so a failed check names the leaking line;
			// String.valueOf turns a null message into "null" instead of throwing.
			assertFalse(log.msg, String.valueOf(log.msg).matches(".*(861234567890123|460001234567890|13912345678).*"));
		}
	}

	@Test
	public void newGoodsWithoutPictureIsNotSent() {
		signIn();
		HomeReleaseDetailsAty details = open(HomeReleaseDetailsAty.class,
				new Intent(app, HomeReleaseDetailsAty.class).putExtra("g_t_id", "1"));
		type(details, R.id.et_deetails_one, "拍黄瓜");
		type(details, R.id.et_deetails_two, "9.5");
		click(details, R.id.tv_deetails_four);
		settle();
		assertEquals("商品图片有误", toast());
		// The goods array still holds its 4 entries, so the refused release stored nothing.
		assertEquals(4, server.data().optJSONArray("goods").length());
	}
}
