/*
 * Launches the app through AppStart, lets the main looper and the background loads run for a fixed
 * while, and then lays the window out at 720 by 1280. It prints the hosted screen and every
 * visible, non-empty text in the view tree, then writes a PNG of the drawn window. Native graphics
 * mode is what lets draw put real pixels into the bitmap.
 */
package com.tibco.gse.sports;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tibco.gse.sports.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The README's start: runs the app from its launcher on the stand-ins, prints the texts the
 * screen shows and saves a picture of it (target/start.png, or -Dstart.picture=FILE).
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws IOException {
		MainActivity main = AppStart.launch();
		// The home screen fills from the backend in the background.
		for (int i = 0; i < 50; i++) {
			// Fifty rounds of 100 ms looper time and 40 ms real sleep give about 5 s of looper
			// time and 2 s of wall time. Unlike AppStart.waitFor there is no condition, so the
			// picture shows whatever has arrived by then.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				// An interrupt only ends the wait early; the screen is then captured as it stands.
				break;
			}
		}
		View screen = main.getWindow().getDecorView();
		int width = 720, height = 1280;
		// Exact specs force the decor view to the picture's size, so the layout does not depend on
		// the display size Robolectric reports.
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		System.out.println("Screen: " + main.getLocalActivityManager().getCurrentActivity());
		print(screen);
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		String file = System.getProperty("start.picture", "target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file);
	}

	/**
	 * Returning on a view that is not VISIBLE skips its whole subtree, since a hidden parent hides
	 * its children. Recursion is depth first, so texts print in view-tree order.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
