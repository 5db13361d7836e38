// Stand-in for the food-ordering app's merchandise screen
// (com.bypasslane.bypasslane.MerchandiseActivity): a plain activity.
package com.bypasslane.bypasslane;

import android.app.Activity;

public class MerchandiseActivity extends Activity {
}
