// Replaces xUtils 2's BitmapUtils: loads a picture from a URL (or a file path) into an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	/** The picture each view waits for, so a recycled row shows only its latest one. Main thread only. */
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

	public BitmapUtils(Context context) {
	}

	public void display(ImageView view, String uri) {
		display(view, uri, 0);
	}

	/**
	 * Loads off the main thread; failedResId (0 for none) shows when the picture can't be had.
	 */
	public void display(final ImageView view, final String uri, final int failedResId) {
		WANTED.put(view, uri);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (uri != WANTED.get(view)) {
							return;
						}
						WANTED.remove(view);
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else if (failedResId != 0) {
							view.setImageResource(failedResId);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return BitmapFactory.decodeFile(uri);
		}
		try {
			InputStream in = new URL(uri).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
