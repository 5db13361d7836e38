package com.tibco.gse.sports.util;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tibco.gse.sports.base.AppApplication;

/**
 * Access to the app's shared Volley queue (AppApplication.globalRequestQueue).
 */
public class RequestManager {

	public static synchronized RequestQueue getRequestQueue() {
		AppApplication app = AppApplication.getInstance();
		if (app.globalRequestQueue == null) {
			app.globalRequestQueue = Volley.newRequestQueue(app);
		}
		return app.globalRequestQueue;
	}
}
