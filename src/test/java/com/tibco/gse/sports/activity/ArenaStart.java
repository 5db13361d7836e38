package com.tibco.gse.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.parser.GameParser;
import com.tibco.gse.sports.util.HttpUtil;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the screen tests share beside AppStart's start and wait: the main looper, started screens,
 * the texts screens show, the backend's pages and games.
 */
final class ArenaStart {
	private ArenaStart() {
	}

	/** Runs what is due on the main looper, frames included. */
	static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Runs a few frames: a shown dialog holds later messages until its layout frame. */
	static void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static Intent nextStarted() {
		step();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The screen an activity started last, which must be the given one. */
	static Intent started(Activity from, Class<?> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T start(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
	}

	static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A placeholder page of the backend stand-in, as the launch configuration names it. */
	static String page(String name) {
		return AppStart.standIns().backend.baseUrl() + "/page/" + name;
	}

	/** A game of the backend's schedule as the app reads it. */
	static Game game(String id) {
		AppStart.standIns();
		for (Game g : GameParser.getGameListNoGroup(HttpUtil.get("https://app.team.example/team/games/all")))
			if (id.equals(g.gameID))
				return g;
		throw new AssertionError(id);
	}
}
