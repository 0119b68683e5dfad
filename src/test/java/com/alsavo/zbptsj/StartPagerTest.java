/*
 * Drives the start page through its version check. When the versions match, it starts login after
 * a three-second wait. When the backend offers a newer version, a dialog offers the update, a
 * progress dialog tracks the download, and a download that fails moves on to login. A private
 * helper sets the backend version, opens the page and waits for the offer dialog. Two recursive
 * helpers collect or click text in a dialog's view tree.
 */
package com.alsavo.zbptsj;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.zbptsj.activity.AtyStartPager;
import com.alsavo.zbptsj.activity.LoginAty;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start page. */
public class StartPagerTest extends AppTest {

	@Test
	public void sameVersionGoesToLoginAfterThreeSeconds() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity start = open(AtyStartPager.class, launch);
		// the reply has been handled once the page's 3 s wait is queued
		until(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 2000);
		// After 2900 ms nothing has started; 100 ms more reaches the 3 s mark, and login must
		// start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(next() instanceof LoginAty);
		assertTrue(start.isFinishing());
	}

	@Test
	public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
		Activity start = offering("1.5");
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(texts(offer.getWindow().getDecorView()).contains("确认更新版本？"));
		assertTrue(texts(offer.getWindow().getDecorView()).contains("版本号：1.5"));
		clickText(offer.getWindow().getDecorView(), "确认");
		assertFalse(offer.isShowing());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// downloaded with its progress, then the install check refuses the placeholder (not signed as this app)
		until(() -> !progress.isShowing());
		File apk = new File(Environment.getExternalStorageDirectory(), "Alsavo/Download/update.apk");
		assertTrue(apk.length() > 0);
		// Both the maximum and the final progress equal the file's length, so the progress counted
		// every byte of the download.
		assertEquals(apk.length(), progress.getMax());
		assertEquals(apk.length(), progress.getProgress());
		// No activity was started, so nothing launched an installer and the page stays open.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(start.isFinishing());
	}

	/** Versions rank part by part: 1.10 is newer than 1.9, 1.0.1 than 1.0. */
	@Test
	public void newerVersionIsFoundPartByPart() throws Exception {
		for (String[] c : new String[][] { { "1.9", "1.10" }, { "1.0", "1.0.1" } }) {
			// The installed version is set to the older value in each pair; offering only returns
			// once a dialog shows the newer one, so 1.10 over 1.9 and 1.0.1 over 1.0 both have to
			// be found.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = c[0];
			offering(c[1]);
		}
	}

	@Test
	public void updateWhoseDownloadFailsGoesOnToLogin() throws Exception {
		Activity start = offering("1.5");
		// Stopping the backend before confirming makes the download fail.
		server.stop();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		until(() -> !progress.isShowing());
		assertTrue(next() instanceof LoginAty);
		assertTrue(start.isFinishing());
	}

	/** The start page, once it offers the backend's version (external storage mounted). */
	private Activity offering(String version) throws Exception {
		// External storage is reported as mounted, so the update can be written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Changes the backend's in-memory version record before the page asks for it.
		server.data().getJSONObject("version").put("android_version", version);
		Activity start = open(AtyStartPager.class);
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("版本号：" + version));
		return start;
	}

	private static String texts(View v) {
		// Depth first: each TextView adds its text and a newline, so contains can match a whole
		// line of the dialog.
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	private static boolean clickText(View v, String text) {
		// The first TextView whose text equals the given text, in depth-first order, is clicked;
		// performClick's result, true when a click listener ran, becomes the result.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (clickText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		// No view in this subtree has the text.
		return false;
	}
}
