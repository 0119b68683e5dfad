/*
 * Holds the server API base URL as one shared public constant.
 */
package com.alsavo.zbptsj.config;

public class DConfig {

	public static final String BASEURL = "https://www.shop-backend.example/index.php/Api/";

}
