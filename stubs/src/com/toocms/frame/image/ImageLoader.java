// Replaces the toocms frame's ImageLoader: shows a local picture file or an http URL in an ImageView.
package com.toocms.frame.image;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

public class ImageLoader {

	private final BitmapUtils bitmapUtils;
	/** Shown while loading and when the picture can't be had; 0 for none. */
	private final int defaultResId;

	public ImageLoader(Context context) {
		this(context, 0);
	}

	public ImageLoader(Context context, int defaultResId) {
		bitmapUtils = new BitmapUtils(context);
		this.defaultResId = defaultResId;
	}

	public void disPlay(ImageView view, String pathOrUrl) {
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
		bitmapUtils.display(view, pathOrUrl, defaultResId);
	}
}
