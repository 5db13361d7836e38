package com.tibco.gse.sports.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background refresh of the cached app images (carousel, banner, maps, splash), started by
 * MainActivity on Wi-Fi. Runs one ImageDispatcher at a time and stops itself when it is done.
 */
public class ImageDownloadService extends Service {

	private ImageDispatcher mDispatcher;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mDispatcher == null || !mDispatcher.isAlive()) {
			mDispatcher = new ImageDispatcher(new DispatcherCallback() {
				@Override
				public void imageLoaded(boolean refreshed) {
					stopSelf();
				}
			});
			mDispatcher.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
