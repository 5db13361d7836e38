package com.tibco.gse.sports.util;

import com.android.volley.RequestQueue;
import com.tibco.gse.sports.base.AppApplication;

/**
 * Access to the app's shared Volley queue (AppApplication.globalRequestQueue).
 */
public class RequestManager {

	public static RequestQueue getRequestQueue() {
		return AppApplication.getInstance().globalRequestQueue;
	}
}
