package com.tibco.gse.sports.util;

/**
 * Blocking GET used for third-party JSON; the body, or null on failure.
 */
public class MyHttpClient {

	public static String getResult(String url) {
		return HttpUtil.get(url);
	}
}
