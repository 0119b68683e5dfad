package com.alsavo.zbptsj.utils;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新文件
 */
public class DownLoadManager {

	/**
	 * Downloads url to external storage and returns the file; pd's maximum is the file's length
	 * and its progress the bytes received so far. Runs on the caller's (worker) thread.
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IOException("external storage not mounted");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Only connecting is limited to 5 s; no read timeout is set.
		conn.setConnectTimeout(5000);
		try {
			// This is -1 when the server sends no length, and then the maximum gives no real
			// scale.
			pd.setMax(conn.getContentLength());
			// The name is the text after the last '/'; a url ending in '/' is saved as update.apk.
			String name = url.substring(url.lastIndexOf('/') + 1);
			File file = new File(Environment.getExternalStorageDirectory(), "Alsavo/Download/" + ("".equals(name) ? "update.apk" : name));
			file.getParentFile().mkdirs();
			InputStream is = new BufferedInputStream(conn.getInputStream());
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
			} finally {
				// Both streams close even when a read fails, and any partly written file stays on
				// disk.
				fos.close();
				is.close();
			}
			return file;
		} finally {
			// Disconnects on success and on failure alike.
			conn.disconnect();
		}
	}
}
