/*
 * Covers the settings screen reached from menu rows 8 and 13, and the promotion page from row 18.
 * Each test launches the main activity, selects a row with onItemClick and takes the embedded
 * screen from the main activity's LocalActivityManager. It then taps rows or buttons and reads
 * what follows: intents through ArenaStart.nextStarted, or popups through the shadow application.
 * The about test checks every row's address and title; the build-info test counts taps on a hidden
 * button; the promotion test checks the page is hosted once.
 */
package com.tibco.gse.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The about pages, the hidden build info, the promotion page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	@Test
	public void aboutRowsOpenTheirPages() {
		MainActivity main = AppStart.launch();
		main.onItemClick(null, null, 8, 8);
		SettingsActivity settings = (SettingsActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView rows = (ListView) settings.findViewById(R.id.list_about);
		// The order matches the about list: rows 0 to 5 open these addresses, some fixed backend
		// pages and some built by ArenaStart.page.
		String[] pages = { "https://app.team.example/team/page/faq", ArenaStart.page("contact"),
				"https://app.team.example/team/page/copyright", ArenaStart.page("terms"), ArenaStart.page("privacy"),
				ArenaStart.page("moderation") };
		// The list has one more row than pages; row 6, the last one, opens NewsDetailActivity
		// instead of a web page.
		assertEquals(pages.length + 1, rows.getAdapter().getCount());
		for (int row = 0; row < pages.length; row++) {
			rows.performItemClick(null, row, row);
			Intent page = ArenaStart.nextStarted();
			assertEquals(pages[row], page.getStringExtra("url"));
			// The "title" extra must equal the row's adapter item, so the adapter items are the
			// row titles.
			assertEquals(rows.getAdapter().getItem(row), page.getStringExtra("title"));
		}
		rows.performItemClick(null, 6, 6);
		assertEquals(NewsDetailActivity.class.getName(), ArenaStart.nextStarted().getComponent().getClassName());
		// The brand view outside the list opens the vendor page.
		settings.findViewById(R.id.tibcoBrand).performClick();
		assertEquals(ArenaStart.page("vendor"), ArenaStart.nextStarted().getStringExtra("url"));
	}

	/** The fourth tap on the hidden button offers the build information. */
	@Test
	public void fourthSecretTapShowsBuildInfo() {
		MainActivity main = AppStart.launch();
		// Menu row 13 also opens SettingsActivity, which holds the hidden button.
		main.onItemClick(null, null, 13, 13);
		SettingsActivity settings = (SettingsActivity) main.getLocalActivityManager().getCurrentActivity();
		for (int tap = 0; tap < 3; tap++) {
			settings.findViewById(R.id.btn_secret).performClick();
		}
		// After three taps, no popup window exists yet.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		settings.findViewById(R.id.btn_secret).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup's about button closes the popup and requests AboutActivity.
		popup.getContentView().findViewById(R.id.btn_about).performClick();
		assertFalse(popup.isShowing());
		Intent about = ArenaStart.nextStarted();
		// AboutActivity is built from the requested intent, so any extras it carries reach it.
		AboutActivity info = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		String text = ((TextView) info.findViewById(R.id.tv_about)).getText().toString();
		// The full text is passed as the failure message, so a mismatch shows everything the
		// screen printed.
		assertTrue(text, text.contains("Server:https://app.team.example"));
		assertTrue(text, text.contains("BuildVersion:"));
	}

	/** The menu's promotions row opens the promotion page in the host's container once, from its configured address. */
	@Test
	public void promotionsRowOpensThePromotionPage() {
		MainActivity main = AppStart.launch();
		main.onItemClick(null, null, 18, 18);
		PromotionsWebViewActivity promotion = (PromotionsWebViewActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals(ArenaStart.page("promotion"), shadowOf((WebView) promotion.findViewById(R.id.webview_content)).getLastLoadedUrl());
		// A single child in the decor view's parent means the promotion page was added to the
		// host's container once, not stacked.
		assertEquals(1, ((ViewGroup) promotion.getWindow().getDecorView().getParent()).getChildCount());
		assertEquals("Promotions", ArenaStart.text(main, R.id.tag_actionbar_title));
		assertEquals(18, main.selectedSlidingMenu);
	}
}
