// Replaces the toocms frame's ApiListener: told on the main thread how an ApiTool request ended.
package com.toocms.frame.web;

import java.util.Map;

public interface ApiListener {

	/** The reply's flag was "success"; json is the whole reply. */
	void onComplete(String requestUrl, String json);

	/** Any other reply (its keys, "message" among them), or a failed connection. */
	void onError(String requestUrl, Map<String, String> error);
}
