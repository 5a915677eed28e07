/*
 * Drives ExtractActivity with its AsyncTasks queued by HeldTasks, so its work happens only at
 * HeldTasks.run(). The first run must copy the theme1.anall asset into the files directory with
 * mode rw-r--r--, next to a theme_ext.dat marker. An existing marker skips the copy, a failed copy
 * gives an error result and no marker, and a cleared activity reference ends the task without any
 * effect.
 */
package com.lx.wp8.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mgyun.wp8.theme.p6563.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

@RunWith(RobolectricTestRunner.class)
public class ExtractActivityTest {

    private File theme;
    private File marker;

    /**
     * hold() must come before any activity is built, so the tasks it starts are queued rather than
     * run; the two File fields point where the activity writes.
     */
    @Before
    public void holdTasks() {
        HeldTasks.hold();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        theme = new File(dir, "theme1.anall");
        marker = new File(dir, "theme_ext.dat");
    }

    /**
     * Builds and resumes an activity, then runs its queued tasks to the end, for tests that need
     * no step in between.
     */
    private static ExtractActivity extract() {
        ExtractActivity activity = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        HeldTasks.run();
        return activity;
    }

    @Test
    public void firstRunCopiesThemeWorldReadableAndSwallowsBack() throws Exception {
        // A copy left by an earlier run that did not finish, with a wider mode than 0644.
        Files.write(theme.toPath(), new byte[] {7});
        Files.setPosixFilePermissions(theme.toPath(), PosixFilePermissions.fromString("rwxrwxrwx"));
        ExtractActivity activity = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back is pressed while the copy is still queued, and the activity must not finish, so
        // extraction cannot be left halfway.
        assertFalse(activity.isFinishing());
        HeldTasks.run();

        InputStream asset = activity.getAssets().open("theme1.anall");
        assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(theme.toPath()));
        // The stale one-byte copy must now hold the full asset, and both files must end at
        // rw-r--r-- whatever mode they had before.
        for (File file : new File[] {theme, marker}) {
            assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
        }
        assertEquals("100%", ((TextView) activity.findViewById(R.id.progress)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondRunSkipsTheCopy() throws Exception {
        Files.write(theme.toPath(), new byte[] {7});
        // An existing marker counts as a finished earlier run: the one-byte file must stay
        // untouched, yet the result is still OK.
        marker.createNewFile();
        ExtractActivity activity = extract();
        assertArrayEquals(new byte[] {7}, Files.readAllBytes(theme.toPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void failedCopyGivesErrorResult() {
        // A directory at the copy's path makes writing the file fail, so the marker must not be
        // written and the result is the error code 10001.
        theme.mkdirs();
        ExtractActivity activity = extract();
        assertFalse(marker.exists());
        assertEquals(10001, shadowOf(activity).getResultCode());
    }

    @Test
    public void activityCollectedDuringTheDelayEndsTheTaskQuietly() throws Exception {
        ExtractActivity activity = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        // Reflection reaches the private extractTask field and its weak activityRef; clearing that
        // reference before HeldTasks.run() means the task finds no activity when it resumes.
        Field task = ExtractActivity.class.getDeclaredField("extractTask");
        task.setAccessible(true);
        Object extractTask = task.get(activity);
        Field ref = extractTask.getClass().getDeclaredField("activityRef");
        ref.setAccessible(true);
        // What the garbage collector does to a destroyed activity while the task sleeps.
        ((WeakReference<?>) ref.get(extractTask)).clear();
        HeldTasks.run();
        // Nothing may be copied and the activity must not finish: the task has to return without
        // touching the missing activity.
        assertFalse(theme.exists());
        assertFalse(activity.isFinishing());
    }
}
