// Stand-in for the push library's com.google.android.gcm.GCMBroadcastReceiver: receives the push
// service's broadcasts (com.google.android.c2dm.intent.REGISTRATION / RECEIVE, declared in the
// manifest) and starts the app's push service, <package>.GCMIntentService, with them.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		startPushService(context, intent);
	}

	static void startPushService(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
