/*
 * Checks DiskCache, which stores a bitmap under the last path segment of its URL in a set
 * directory. It can read the bitmap back at full size or decoded to a requested size, and returns
 * null for a name with no file.
 */
package com.gui.cycleviewpager.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiskCacheTest {
    /**
     * A fresh temporary folder per test keeps cached files from one run out of the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void putThenGetReadsTheFileNamedAfterTheUrl() {
        DiskCache cache = new DiskCache(RuntimeEnvironment.getApplication());
        File dir = new File(tmp.getRoot(), "banner/images");
        // The nested banner/images path does not exist yet; the next line checks that setDirPath
        // creates it.
        cache.setDirPath(dir.getPath());
        assertTrue(dir.isDirectory());

        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The file is named after the URL's last segment only, so this URL ends up as top.png in
        // the cache directory.
        cache.put("http://127.0.0.1:8080/ad/1/top.png", bitmap);
        assertTrue(new File(dir, "top.png").isFile());

        // A requested size of 0 × 0 returns the stored 64 × 32 bitmap at full size, red pixels
        // intact.
        Bitmap full = cache.get("http://127.0.0.1:8080/ad/1/top.png", 0, 0);
        assertEquals(64, full.getWidth());
        assertEquals(32, full.getHeight());
        assertEquals(Color.RED, full.getPixel(10, 10));

        // keyed by file name only, and decoded down to the requested size
        Bitmap small = cache.get("http://other/top.png", 16, 8);
        // A different host with the same file name hits the same file, and 64 × 32 asked as 16 × 8
        // comes back reduced by a factor of 4 on each side.
        assertEquals(16, small.getWidth());
        assertEquals(8, small.getHeight());

        // A name with no file in the directory gives null rather than an exception.
        assertNull(cache.get("http://127.0.0.1:8080/ad/1/missing.png", 0, 0));
    }
}
