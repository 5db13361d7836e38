package com.tibco.gse.sports.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tibco.gse.sports.AppStart;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * AppStart's start and wait, under the names these tests use.
 */
final class ArenaStart {
	private ArenaStart() {
	}

	static MainActivity launch() {
		return AppStart.launch();
	}

	static void waitFor(Callable<Boolean> condition) {
		AppStart.waitFor(condition);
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
