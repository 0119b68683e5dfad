// The phone's part for the README's start command: starts the backend stand-in, then the launcher activity under Robolectric.
package launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes drawing the window into a bitmap give real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Started before any activity is built and stopped only after the loop ends.
		BackendServer server = BackendServer.start();
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Reset to 0 by every new activity, so a chain of screens opening one another keeps the
		// loop going.
		int quiet = 0;
		while (quiet < 100) {// 10 s of the phone's time with no new screen
			if (next != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				// setup() drives create, start and resume; the screen then gets one second before
				// it is saved as target/screens/ plus its class name, so a later screen of the
				// same class overwrites it.
				Activity activity = Robolectric.buildActivity(type, next).setup().get();
				System.out.println(type.getName());
				run(1000);
				save(activity);
				quiet = 0;
			}
			run(100);
			quiet++;
			// Takes the next intent the app started, so each startActivity, from a click or a
			// reply handler, is built in turn; null when there is none.
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		server.stop();
	}

	/** Lets the app's threads work while the main looper runs through the given time. */
	private static void run(long millis) throws InterruptedException {
		// The real sleep lets worker threads answer, and idling the looper by the same 50 ms runs
		// callbacks and timers due by then.
		for (long t = 0; t < millis; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static void save(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
