// Stand-in for the food-ordering app's start screen (com.bypasslane.bypasslane.MainActivity), which
// the arena hub opens: a plain activity.
package com.bypasslane.bypasslane;

import android.app.Activity;

public class MainActivity extends Activity {
}
