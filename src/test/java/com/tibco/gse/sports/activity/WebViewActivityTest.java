/*
 * Checks that the two web view screens load the page address from their launch intent and set up
 * their title bar. Each test builds the activity with an intent and runs it through setup. It then
 * reads the WebView's last loaded URL through Robolectric's shadow and compares it with what
 * HttpUtil.resolveUrl makes of the same address, so the expected value follows whatever host
 * rewriting resolveUrl applies.
 */
package com.tibco.gse.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/** The page, through the backend host setting. */
	private static String loadedUrl(android.app.Activity activity) {
		// Reads the last URL handed to the webview_content view, so the activity must already have
		// been set up and have loaded its page.
		return shadowOf((WebView) activity.findViewById(R.id.webview_content)).getLastLoadedUrl();
	}

	@Test
	public void showsItsUrlUnderItsTitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("title", "Tickets");
		intent.putExtra("url", "https://app.team.example/team/page/tickets");
		// setup() takes the activity through create, start and resume, so the page load has been
		// requested by the time get() returns.
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(HttpUtil.resolveUrl("https://app.team.example/team/page/tickets"), loadedUrl(activity));
		// The "title" extra is what shows in the action bar title view.
		assertEquals("Tickets", ((TextView) activity.findViewById(R.id.tag_actionbar_title)).getText().toString());
	}

	@Test
	public void merchandisePageComesFromDetailUrlUnderTheBannerLayoutsBar() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchandiseWebViewActivity.class);
		// The merchandise screen takes its address from "detailUrl", not "url", and is given no
		// title.
		intent.putExtra("detailUrl", "https://app.sportsclub.example/club/page/shop-1");
		MerchandiseWebViewActivity activity = Robolectric.buildActivity(MerchandiseWebViewActivity.class, intent)
				.setup().get();
		assertEquals(HttpUtil.resolveUrl("https://app.sportsclub.example/club/page/shop-1"), loadedUrl(activity));
		// The merchandise screen hides its own action bar entirely, as GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.app_action_bar).getVisibility());
	}
}
