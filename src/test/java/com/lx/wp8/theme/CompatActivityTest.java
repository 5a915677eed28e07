/*
 * Checks CompatActivity's launcher-facing calls under Robolectric. The single theme name must come
 * from ThemeConfig, the preview must be downsampled from a 540-pixel-wide image, and the data
 * stream must equal the theme1.anall asset. Sample sizes must keep each requested side covered.
 */
package com.lx.wp8.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompatActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final CompatActivity compat = new CompatActivity();

    @Test
    public void launcherFacingCallsGiveNamePreviewAndData() throws Exception {
        assertArrayEquals(new String[] {ThemeConfig.getString(context, "THEME_NAME", null)},
                compat.getThemeNames(context));

        // The preview is requested at screen width / 2.5, and the sample size is 540 / request
        // rounded down; e.g. a 320-pixel screen gives request 128, sample 4 and width 540 / 4 =
        // 135.
        int request = (int) (context.getResources().getDisplayMetrics().widthPixels / 2.5f);
        Bitmap preview = compat.getThemeBitmap(context, 0, false, 0);
        assertEquals(540 / (540 / request), preview.getWidth());

        assertArrayEquals(context.getAssets().open("theme1.anall").readAllBytes(),
                compat.getDataStream(context, 0).readAllBytes());
    }

    @Test
    public void sampleSizeKeepsEachRequestedSideCovered() {
        // Each expected size is the largest that keeps every nonzero requested side at or above
        // its target, that is, the smaller of image/request over the constrained sides, rounded
        // down. E.g. 540 / 100 = 5 and 960 / 400 = 2 give 2, while a 0 request drops that side, so
        // 960 / 100 gives 9.
        int[][] cases = {
            // request width, request height, image width, image height, sample size
            {128, 0, 540, 960, 4},
            {0, 100, 540, 960, 9},
            {100, 400, 540, 960, 2},
        };
        for (int[] c : cases) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            CompatActivity.applySampleSize(c[0], c[1], c[2], c[3], options);
            assertEquals(c[4], options.inSampleSize);
            assertFalse(options.inJustDecodeBounds);
        }
    }

    @Test
    public void themeConfigFallsBackToDefault() {
        assertEquals("none", ThemeConfig.getString(context, "NO_SUCH_KEY", "none"));
    }
}
