// Replaces the toocms frame's Config: the login state of the running app.
package com.toocms.frame.config;

public class Config {

	private static boolean loginState;

	public static void setLoginState(boolean state) {
		loginState = state;
	}
}
