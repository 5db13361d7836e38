package com.tibco.gse.sports.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tibco.gse.sports.AppStart;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * AppStart's start, with waits that let the clock move: with the choreographer paused, a shown
 * screen leaves a frame barrier in the main queue that only a clock step lets pass, so an idle()
 * alone never delivers later posts (AsyncTask results, Volley answers) once the app loads fast.
 */
final class ArenaStart {
	private ArenaStart() {
	}

	static MainActivity launch() {
		AppStart.standIns();
		ShadowChoreographer.setPaused(true);
		final Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	/** Steps the main looper 20 ms at a time while background threads work, 500 steps at most. */
	static void waitFor(Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 500; i++) {
				if (condition.call()) {
					return;
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
		}
		throw new AssertionError("timed out");
	}

	/** Runs what is due on the main looper, frames included. */
	static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static Intent nextStarted() {
		step();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A placeholder page of the backend stand-in, as the launch configuration names it. */
	static String page(String name) {
		return AppStart.standIns().backend.baseUrl() + "/page/" + name;
	}
}
