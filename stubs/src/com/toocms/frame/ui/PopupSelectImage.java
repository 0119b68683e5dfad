// Replaces the toocms frame's PopupSelectImage: takes a picture with the camera or from the gallery and returns it as a local file.
package com.toocms.frame.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Returns RESULT_OK with the picture's copy (a java.io.File) in the extra "file", or
 * RESULT_CANCELED.
 */
public class PopupSelectImage extends Activity implements View.OnClickListener {

	private static final int CAMERA = 1;
	private static final int ALBUM = 2;

	private TextView camera;
	private TextView album;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		root.setBackgroundColor(0x80000000);
		camera = item(root, "拍照");
		album = item(root, "从相册选择");
		item(root, "取消");
		setContentView(root);
	}

	private TextView item(LinearLayout root, String text) {
		int pad = (int) (14 * getResources().getDisplayMetrics().density);
		TextView item = new TextView(this);
		item.setText(text);
		item.setTextSize(16);
		item.setTextColor(Color.BLACK);
		item.setGravity(Gravity.CENTER);
		item.setBackgroundColor(Color.WHITE);
		item.setPadding(0, pad, 0, pad);
		item.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 1;
		root.addView(item, lp);
		return item;
	}

	@Override
	public void onClick(View v) {
		if (v == camera) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
		} else if (v == album) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/** The picture comes as a Uri (the gallery, or a camera that got one), or as the camera's "data" bitmap. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File file = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
		if (resultCode == RESULT_OK && data != null && copy(data, file)) {
			setResult(RESULT_OK, new Intent().putExtra("file", file));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private boolean copy(Intent data, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				if (data.getData() != null) {
					InputStream in = getContentResolver().openInputStream(data.getData());
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					return true;
				}
				Bitmap bitmap = data.getParcelableExtra("data");
				return bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
