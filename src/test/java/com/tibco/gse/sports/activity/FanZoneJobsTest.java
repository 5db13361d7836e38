package com.tibco.gse.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.GCMIntentService;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.HttpUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs U1-U3, U5, U15: the fan zone hub (menu row 14) and its screens, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FanZoneJobsTest {

	static void waitFor(Callable<Boolean> condition) {
		AppStart.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.call();
		});
	}

	/** Runs a few frames: a shown dialog holds later messages until its layout frame. */
	static void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static Activity open(MainActivity main, int menuRow) {
		main.onItemClick(null, null, menuRow, menuRow);
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** Clicks a row the way the list does, with the row's view. */
	static void click(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent started(Activity from, Class<?> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T start(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
	}

	static String balance(String token) throws Exception {
		return new JSONObject(HttpUtil.postWithString("https://app.team.example/team/promotion/spbalance", "{'tibbr_token':'" + token + "'}"))
				.getString("value");
	}

	/**
	 * Taps a fan-zone row that needs an account while signed out: "Join the Team?", the sign-in
	 * screen, and back in the hub the row runs again. Returns the screen it then opens.
	 */
	static Intent joinAndRun(SportsNationActivity nation, int row, String email, String password) {
		click(list(nation, R.id.list_sports_nation), row);
		AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Join the Team?", shadowOf(join).getMessage().toString());
		join.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames();
		Intent i = shadowOf(nation).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		((EditText) login.findViewById(R.id.email_add)).setText(email);
		((EditText) login.findViewById(R.id.user_pass)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login).getResultCode());
		nation.onActivityResult(i.getIntExtra("position", 0), Activity.RESULT_FIRST_USER, null);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(nation).getNextStartedActivity();
	}

	@Test
	public void u1_hubRowsOpenTheirPages() {
		MainActivity main = AppStart.launch();
		SportsNationActivity nation = (SportsNationActivity) open(main, 14);
		ListView rows = list(nation, R.id.list_sports_nation);
		assertEquals("Fan Login", rows.getAdapter().getItem(0));
		assertEquals(9, rows.getAdapter().getCount());

		click(rows, 4); // Royal Circle: the fan-club page named by the configuration
		Intent page = shadowOf(nation).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://app.team.example/app/page/fan-club", page.getStringExtra("url"));
		click(rows, 7);
		assertEquals(FaqActivity.class.getName(), shadowOf(nation).getNextStartedActivity().getComponent().getClassName());

		// signed in through the dancers row, which then opens the dancers
		Intent dancers = joinAndRun(nation, 3, "lee@example.com", "crown");
		assertEquals(CheerLeaderActivity.class.getName(), dancers.getComponent().getClassName());
		// back in the hub the login row gives way to the profile row, last
		nation.onResume();
		assertEquals("Exclusive Offers", rows.getAdapter().getItem(0));
		assertEquals("My Profile", rows.getAdapter().getItem(8));
	}
}
