package com.alsavo.zbptsj;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.toocms.frame.ui.PopupSelectImage;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;

import com.alsavo.zbptsj.utils.SharedPloginUtils;
import com.alsavo.zbptsj.utils.SharedUtils;

import static org.junit.Assert.assertEquals;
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
		// Each test gets a fresh backend, so balances, cards and codes changed by one test never
		// reach the next.
		server = BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackend() {
		// Runs after a failing test too, so the next start() is never left beside a running
		// server.
		server.stop();
	}

	/** The seeded shop (merchant_id 1) as LoginAty leaves it signed in. */
	protected void signIn() {
		// The merchant_id must be the shop that shop() reads first in the backend's merchants.
		SharedUtils.setSharedPreferences(app, "1");
		SharedPloginUtils.putValue(app, "merchant_id", "1");
		SharedPloginUtils.putValue(app, "phone_id", "13800138000");
	}

	/** The seeded shop as the backend holds it. */
	protected JSONObject shop() {
		// Tests write into this object to change the shop the app is served, and read it back to
		// see what the app sent.
		return server.data().optJSONArray("merchants").optJSONObject(0);
	}

	/** Clicks the view and answers the PopupSelectImage it opens with a picture file, as the gallery would. */
	protected void pickPicture(Activity activity, int id) throws IOException {
		click(activity, id);
		// getNextStartedActivity takes the intent off the queue, so a later next() does not open
		// the picker.
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(PopupSelectImage.class.getName(), pick.getComponent().getClassName());
		File file = File.createTempFile("picture", ".png", app.getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 x 8 bitmap is enough to be a decodable image file; PNG ignores the quality of
			// 100.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Robolectric matches the result to its request through this intent, so it must be the one
		// the click started.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file", file));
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
		// Each call takes one intent off the queue; a second call returns the screen started after
		// it.
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			fail("no screen was started");
		}
		try {
			// asSubclass throws a ClassCastException if the named class is not an Activity.
			return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper while the app's request threads work, until the condition holds. */
	protected void until(BooleanSupplier done) {
		// Wall-clock time, because the request threads run in real time while the main looper
		// stays paused.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs what the request threads posted to the main thread since the last pass.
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
		// 25 x 20 ms gives about half a second of real time. There is no state to wait for, so
		// this waits a fixed time.
		for (int i = 0; i < 25; i++) {
			pause(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected void untilToast(String text) {
		until(() -> text.equals(toast()));
	}

	protected static String toast() {
		// Null until a toast was shown; text.equals(null) is false, so untilToast keeps waiting.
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
		// Work the click posted to the main thread runs before the caller checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The first view in the tree that is wanted, or null. */
	protected static View find(View view, Predicate<View> wanted) {
		// Depth-first: a view is tested before its children, and earlier children before later
		// ones.
		if (wanted.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The text view in the tree that shows exactly this text, or null. */
	protected static View shown(View view, String text) {
		return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** The list in the tree (a ListView, or the one inside a pull-to-refresh list). */
	protected static ListView list(View view) {
		return (ListView) find(view, v -> v instanceof ListView);
	}

	/** The list in the view with that id. */
	protected static ListView list(Activity activity, int id) {
		return list(activity.findViewById(id));
	}

	/** The data adapter of the list in the view with that id (header rows aside). */
	protected static ListAdapter adapter(Activity activity, int id) {
		ListAdapter adapter = list(activity, id).getAdapter();
		// Header and footer rows wrap the data adapter; unwrapping keeps positions and counts to
		// data rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static int rows(Activity activity, int id) {
		// 0 while no adapter is set, before the first data has arrived.
		return adapter(activity, id) == null ? 0 : adapter(activity, id).getCount();
	}

	/** The data row at that position, as the list would draw it. */
	protected static View row(Activity activity, int id, int position) {
		// A null convertView makes the adapter build a new row rather than reuse one on screen.
		return adapter(activity, id).getView(position, null, list(activity, id));
	}

	/** Taps the button with that text in the dialog shown last. */
	protected static void tapInDialog(String button) {
		// Throws a NullPointerException if no dialog was shown or none of its views shows that
		// text.
		shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
	}

	/** The drawn row of the list that shows this text, or null. */
	protected static View row(ListView list, String text) {
		// Only rows laid out now are searched; rows scrolled out of view are not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shown(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
