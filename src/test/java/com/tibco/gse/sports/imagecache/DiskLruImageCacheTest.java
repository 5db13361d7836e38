/*
 * Exercises the shared DiskLruImageCache, which is keyed by URL. A 4x3 red bitmap is written,
 * found, and decoded back with its width and one pixel intact. A URL that was never stored gives
 * null. After clearDiskCache the stored URL no longer has a file path.
 */
package com.tibco.gse.sports.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.Color;

@RunWith(RobolectricTestRunner.class)
public class DiskLruImageCacheTest {

	@Test
	public void putGetAndClear() {
		DiskLruImageCache cache = DiskLruImageCache.getInstance();
		String url = "https://app.arena.example/img/map.png";
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		assertFalse(cache.containsInDisk(url));

		cache.cacheToDisk(url, bitmap);
		assertTrue(cache.containsInDisk(url));
		Bitmap read = cache.getBitmap(url);
		assertEquals(4, read.getWidth());
		// This pixel check holds only if the stored format keeps the exact colour.
		assertEquals(Color.RED, read.getPixel(1, 1));
		assertNotNull(cache.getFilePathInDisk(url));
		assertNull(cache.getBitmap("https://app.arena.example/img/other.png"));

		cache.clearDiskCache();
		assertNull(cache.getFilePathInDisk(url));
	}
}
