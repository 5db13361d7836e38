package com.tibco.gse.sports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tibco.gse.sports.activity.LaunchActivity;
import com.tibco.gse.sports.activity.MainActivity;
import com.tibco.gse.sports.util.ImageCacheManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.StandIns;

/**
 * Starts the app the way its launcher does, on the stand-ins: the content backend and the wall
 * server run on loopback (once per test JVM), the host setting points the app at them, then
 * LaunchActivity runs (with the push service it starts) and hands over to MainActivity.
 */
public final class AppStart {
	private static StandIns standIns;

	private AppStart() {
	}

	public static synchronized StandIns standIns() {
		if (standIns == null) {
			try {
				standIns = StandIns.start(0, 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("sports.backend", standIns.backend.baseUrl());
		return standIns;
	}

	/** Runs LaunchActivity and returns the MainActivity it starts, set up with its extras. */
	public static MainActivity launch() {
		standIns();
		// A new process on a device: no image loader left from an earlier test, whose queued
		// delivery went with that test's cleared main looper
		ReflectionHelpers.setStaticField(ImageCacheManager.class, "mInstance", null);
		ShadowChoreographer.setPaused(true);
		Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
		// Robolectric only records started services; the push library's answer is run as on a device
		for (Intent service : shadowOf(launcher).getAllStartedServices()) {
			if (new ComponentName(launcher, GCMIntentService.class).equals(service.getComponent())) {
				Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
			}
		}
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	/**
	 * Runs the main looper, moving the clock 20 ms a round (with the choreographer paused, a
	 * layout pass's sync barrier holds later messages until a frame runs), while background
	 * threads work, until the condition holds (60 s at most: a loaded machine is slow).
	 */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 60000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
		}
	}
}
