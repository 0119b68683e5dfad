// Replaces the toocms frame's ApiTool: POSTs a request off the main thread and reports the JSON reply.
package com.toocms.frame.web;

import android.os.Handler;
import android.os.Looper;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiTool {

	private static final String BOUNDARY = "----ApiToolBoundary7MA4YWxkTrZu0gW";

	/**
	 * Sends params (may be null) as multipart/form-data when a File is among them, else
	 * form-urlencoded, UTF-8. The listener gets back exactly this url.
	 */
	public void postApi(final String url, final RequestParams params, final ApiListener listener) {
		new Thread() {
			@Override
			public void run() {
				String body = null;
				Map<String, String> error = null;
				try {
					body = post(url, params);
				} catch (Exception e) {
					error = new HashMap<String, String>();
					error.put("message", "网络连接失败");
				}
				if (body != null) {
					Map<String, String> reply = JSONUtils.parseKeyAndValueToMap(body);
					if (reply == null) {
						error = new HashMap<String, String>();
						error.put("message", "数据解析失败");
					} else if (!"success".equals(reply.get("flag"))) {
						error = reply;
					}
				}
				final String json = body;
				final Map<String, String> err = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (err == null) {
							listener.onComplete(url, json);
						} else {
							listener.onError(url, err);
						}
					}
				});
			}
		}.start();
	}

	private static String post(String url, RequestParams params) throws IOException {
		List<Map.Entry<String, Object>> fields = params == null ? null : params.getBodyParams();
		boolean multipart = false;
		for (int i = 0; fields != null && i < fields.size(); i++) {
			multipart |= fields.get(i).getValue() instanceof File;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
					: "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			try {
				if (multipart) {
					writeMultipart(out, fields);
				} else {
					writeForm(out, fields);
				}
			} finally {
				out.close();
			}
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			try {
				return new String(readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static void writeForm(OutputStream out, List<Map.Entry<String, Object>> fields) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; fields != null && i < fields.size(); i++) {
			Object value = fields.get(i).getValue();
			sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields.get(i).getKey(), "UTF-8")).append('=')
					.append(value == null ? "" : URLEncoder.encode((String) value, "UTF-8"));
		}
		out.write(sb.toString().getBytes("UTF-8"));
	}

	/** A null value, text or file, is sent as an empty text. */
	private static void writeMultipart(OutputStream out, List<Map.Entry<String, Object>> fields) throws IOException {
		for (Map.Entry<String, Object> field : fields) {
			Object value = field.getValue();
			if (value instanceof File) {
				File file = (File) value;
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					out.write(readAll(in));
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			} else {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
						+ "\"\r\n\r\n" + (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
			}
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}
}
