package com.alsavo.zbptsj;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.alsavo.zbptsj.utils.SharedPloginUtils;
import com.alsavo.zbptsj.utils.SharedUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs the app under Robolectric against a fresh backend stand-in, reached through the
 * proxy properties that BackendServer.start() sets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected BackendServer server;
	protected Application app;

	@Before
	public void startBackend() {
		server = BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** The seeded shop (merchant_id 1) as LoginAty leaves it signed in. */
	protected void signIn() {
		SharedUtils.setSharedPreferences(app, "1");
		SharedPloginUtils.putValue(app, "merchant_id", "1");
		SharedPloginUtils.putValue(app, "phone_id", "13800138000");
	}

	/** Opens a screen as Android does for this intent (created, started, resumed). */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(app, type));
	}

	/** The screen the app started last, opened as Android would. */
	protected Activity next() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			fail("no screen was started");
		}
		try {
			return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper while the app's request threads work, until the condition holds. */
	protected void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("the app did not get there in 10 s");
			}
			pause(20);
		}
	}

	/** Runs the main looper for a while, for requests whose effect is that nothing changes. */
	protected void settle() {
		for (int i = 0; i < 25; i++) {
			pause(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected void untilToast(String text) {
		until(() -> text.equals(toast()));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
