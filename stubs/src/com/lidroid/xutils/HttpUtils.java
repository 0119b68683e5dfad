// Replaces xUtils 2's HttpUtils: downloads a file off the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * Saves what the url serves at target, making its folders; the callback runs on the main
	 * thread.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		new Thread() {
			@Override
			public void run() {
				final File file = new File(target);
				String error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						if (conn.getResponseCode() / 100 != 2) {
							throw new IOException("HTTP " + conn.getResponseCode());
						}
						file.getAbsoluteFile().getParentFile().mkdirs();
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buf = new byte[8192];
							for (int n; (n = in.read(buf)) != -1;) {
								out.write(buf, 0, n);
							}
						} finally {
							out.close();
							in.close();
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					error = "下载失败: " + e.getMessage();
				}
				final String msg = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (msg == null) {
							callBack.onSuccess(new ResponseInfo<File>(file));
						} else {
							callBack.onFailure(new HttpException(msg), msg);
						}
					}
				});
			}
		}.start();
	}
}
