/*
 * Robolectric tests for the transportation screen, which is hosted by menu row 5: routes between
 * two typed addresses, the parking map tab, and ride vendors with their pickup wait. open() sets
 * the device location in LatLonHandler before opening the screen, so the screen uses that point as
 * the ride start. The wait test fetches the same time estimates itself and derives the label the
 * screen should show from them.
 */
package com.tibco.gse.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.LatLonHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A route between two addresses, the parking map tab, ride vendors with their pickup wait. */
@RunWith(RobolectricTestRunner.class)
public class TransportJobsTest {

	private static TransportationActivity open(float lat, float lon) {
		MainActivity main = AppStart.launch();
		// The location is set before the menu click so the screen finds it when it is created.
		LatLonHandler.getInstans(RuntimeEnvironment.getApplication()).setLat(lat);
		LatLonHandler.getInstans(RuntimeEnvironment.getApplication()).setLon(lon);
		main.onItemClick(null, null, 5, 5);
		return (TransportationActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void routesBetweenTwoAddressesAndParkingMap() {
		TransportationActivity screen = open(38.6f, -121.5f);
		((EditText) screen.findViewById(R.id.start_point)).setText("1 Main St, Sacramento");
		((EditText) screen.findViewById(R.id.end_point)).setText("Capitol Arena");
		screen.findViewById(R.id.route_in).performClick();
		final ListView routes = (ListView) screen.findViewById(R.id.from_list);
		// The route list has no adapter until the routes reply arrives.
		AppStart.waitFor(() -> routes.getAdapter() != null);
		assertEquals(2, routes.getAdapter().getCount());
		// Row 0 is built into row 1's view, which checks that a reused row is reset: the suffix is
		// emptied and the steps are hidden.
		View row = routes.getAdapter().getView(0, routes.getAdapter().getView(1, null, routes), routes);
		assertEquals("Freeway", ((TextView) row.findViewById(R.id.north_title)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.north_suffix)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.north_con).getVisibility());
		// Tapping a route expands it, so a freshly built row 0 shows its steps.
		routes.performItemClick(null, 0, 0);
		TextView steps = (TextView) routes.getAdapter().getView(0, null, routes).findViewById(R.id.north_con);
		assertEquals(View.VISIBLE, steps.getVisibility());
		// Each step is written as " · " plus its text plus a newline, from the start address to
		// the arena.
		assertTrue(steps.getText().toString().startsWith(" · Head out from 1 Main St, Sacramento\n"));
		assertTrue(steps.getText().toString().endsWith(" · Arrive at Capitol Arena\n"));

		// The parking button hides the directions layout and shows the parking map image.
		screen.findViewById(R.id.btn_park).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.direction_lay).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.parking_map_imageview).getVisibility());
	}

	/** Each vendor shows the shortest pickup wait; a vendor's product opens the vendor's sign-up page. */
	@Test
	public void rideVendorsWithPickupWaitAndProducts() throws Exception {
		TransportationActivity screen = open(38.6f, -121.5f);
		final LinearLayout vendors = (LinearLayout) screen.findViewById(R.id.lay_uber);
		final LinearLayout waits = (LinearLayout) screen.findViewById(R.id.lay_uber_min);
		// The vendor buttons and the wait labels arrive asynchronously, and two of each are
		// expected.
		AppStart.waitFor(() -> vendors.getChildCount() == 2 && waits.getChildCount() == 2);
		JSONArray times = new JSONObject(HttpUtil.get("https://api.uber.com/v1/estimates/time?server_token=rn-server"
				+ "&start_latitude=" + 38.6f + "&start_longitude=" + -121.5f)).getJSONArray("times");
		// Estimates are in seconds and the label takes the shorter of the two in whole minutes;
		// for example, 425 and 610 seconds give "IN 7 MIN". The label is read from child 1 of the
		// wait layout.
		int shortest = Math.min(times.getJSONObject(0).getInt("estimate"), times.getJSONObject(1).getInt("estimate"));
		assertEquals("IN " + shortest / 60 + " MIN", ((TextView) waits.getChildAt(1).findViewById(R.id.btn_item_min)).getText());

		TextView first = (TextView) vendors.getChildAt(0).findViewById(R.id.btn_item);
		assertEquals("RIDENOW", first.getText().toString());
		first.performClick();
		final View decor = screen.getWindow().getDecorView();
		final ArrayList<View> options = new ArrayList<View>();
		// findViewsWithText appends to the list on each poll, so the loop ends once any view shows
		// the product name.
		AppStart.waitFor(() -> {
			decor.findViewsWithText(options, "RideNow XL", View.FIND_VIEWS_WITH_TEXT);
			return !options.isEmpty();
		});
		options.get(0).performClick();
		Intent signUp = ArenaStart.nextStarted();
		assertNotNull(signUp);
		assertEquals(WebViewActivity.class.getName(), signUp.getComponent().getClassName());
		// The product opens the vendor's sign-up page in the web view, with the client and product
		// ids in the query.
		assertTrue(signUp.getStringExtra("url").startsWith("https://m.uber.com/sign-up?client_id=ride-now&product_id=rn-xl&"));
	}
}
