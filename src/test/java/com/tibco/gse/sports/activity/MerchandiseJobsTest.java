/*
 * Checks the two menu entries that sell team goods: row 7 opens the merchandise screen with its
 * web view, item grid and store map, and row 10 opens the store map with a web shop. Each test
 * launches the main activity, picks a row through onItemClick, and takes the embedded screen from
 * the main activity's LocalActivityManager. It then compares what the screen shows against
 * ArenaStart pages and the two store names. titles flattens a map's markers into one string, so
 * both tests check the same stores in marker order.
 */
package com.tibco.gse.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.model.Merchandise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Merchandise items, an item's page and the store map; the team web shop and store map. */
@RunWith(RobolectricTestRunner.class)
public class MerchandiseJobsTest {

	/**
	 * Example: markers titled "A" and "B" give "A;B;", with every title followed by a semicolon,
	 * in getMarkers order.
	 */
	private static String titles(GoogleMap map) {
		StringBuilder titles = new StringBuilder();
		for (Marker marker : map.getMarkers()) {
			titles.append(marker.getTitle()).append(';');
		}
		return titles.toString();
	}

	@Test
	public void merchandiseItemsItemPageAndStoreMap() {
		MainActivity main = AppStart.launch();
		main.onItemClick(null, null, 7, 7);
		// The screen runs inside the main activity's LocalActivityManager, so it is read as the
		// current activity rather than from a started intent.
		MerchandiseActivity shop = (MerchandiseActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals(ArenaStart.page("merchandise"), shadowOf((WebView) shop.findViewById(R.id.web_view)).getLastLoadedUrl());
		final GridView items = (GridView) shop.findViewById(R.id.merchandise_grid);
		// The grid fills asynchronously, so the test waits for items before counting them.
		AppStart.waitFor(() -> items.getAdapter().getCount() > 0);
		assertEquals(2, items.getAdapter().getCount());
		Merchandise item = (Merchandise) items.getAdapter().getItem(1);
		items.performItemClick(null, 1, 1);
		Intent page = ArenaStart.nextStarted();
		assertEquals(MerchandiseWebViewActivity.class.getName(), page.getComponent().getClassName());
		// An item's detail page address is built from its id, passed as "detailUrl".
		assertEquals(ArenaStart.page("shop-" + item.id), page.getStringExtra("detailUrl"));

		shop.findViewById(R.id.bt_locations).performClick();
		// The locations button reveals the panel that holds the store map.
		assertEquals(View.VISIBLE, shop.findViewById(R.id.merchandise_location).getVisibility());
		GoogleMap map = ((SupportMapFragment) shop.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals("Team Store at the Arena;Team Store Downtown;", titles(map));
	}

	@Test
	public void teamStoreMapAndWebShop() {
		MainActivity main = AppStart.launch();
		main.onItemClick(null, null, 10, 10);
		TeamStoreMapActivity stores = (TeamStoreMapActivity) main.getLocalActivityManager().getCurrentActivity();
		GoogleMap map = ((SupportMapFragment) stores.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals("Team Store at the Arena;Team Store Downtown;", titles(map));
		// hybird is the view id as spelled in the layout; tapping it switches the map to the
		// hybrid type.
		stores.findViewById(R.id.hybird).performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());

		// The shop title swaps the screens: the shop WebView becomes visible and the map container
		// is gone.
		stores.findViewById(R.id.title_shop).performClick();
		WebView shop = (WebView) stores.findViewById(R.id.wb_shop);
		assertEquals(View.VISIBLE, shop.getVisibility());
		assertEquals(View.GONE, stores.findViewById(R.id.ll_map).getVisibility());
		assertEquals(ArenaStart.page("team-store"), shadowOf(shop).getLastLoadedUrl());
	}
}
