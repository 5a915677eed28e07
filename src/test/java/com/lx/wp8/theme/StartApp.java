/*
 * Unlike the other tests, it overrides no executor, so the app's AsyncTasks run on AsyncTask's
 * real thread pool, and settle() has to wait for them. The main screen, the extraction and the
 * CompatActivity calls run in this order against one application, and each screen step settles
 * before its views are read.
 */
package com.lx.wp8.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.mgyun.wp8.theme.p6563.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app's start: runs it in Robolectric, its host, and prints what it shows; it then plays the
 * launcher app's part. Started by {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** AsyncTasks run on real threads: idles the main looper until none is left. */
    static void settle() throws InterruptedException {
        // Settled means five polls in a row, about 20 ms apart, each finding the pool's task count
        // equal to its completed count. Any busy poll resets the run, so busy, quiet, busy and
        // then five quiet polls end after eight polls. Idling the main looper on every poll lets
        // onPostExecute callbacks run, and those may submit more tasks.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 5; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getTaskCount() == pool.getCompletedTaskCount() ? quiet + 1 : 0;
        }
    }

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the preview load, so the printed size is the decoded image and not the
        // placeholder.
        settle();
        Bitmap preview = ((BitmapDrawable) main.previewView.getDrawable()).getBitmap();
        System.out.println("Title: " + main.titleView.getText());
        System.out.println("Preview: " + preview.getWidth() + "x" + preview.getHeight()
                + " (screen width " + main.getResources().getDisplayMetrics().widthPixels + ")");
        System.out.println("Buttons: [" + main.launchButton.getText() + "] [" + main.hiddenButton.getText() + "]");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Printed only while open, as it is when no launcher is registered with the package
        // manager.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        }

        ExtractActivity extract = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        settle();
        System.out.println("Extraction: " + ((TextView) extract.findViewById(R.id.progress)).getText()
                + ", result " + shadowOf(extract).getResultCode());
        // Each file the extraction left is listed with its size and POSIX mode, e.g. rw-r--r--
        // after a successful copy.
        for (File file : extract.getFilesDir().listFiles()) {
            System.out.println("  " + file.getName() + " " + file.length() + " bytes "
                    + PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
        }

        Context context = RuntimeEnvironment.getApplication();
        CompatActivity compat = new CompatActivity();
        // Theme index 0 is the one CompatActivityTest uses; the stream is read to its end only to
        // report its length.
        Bitmap bitmap = compat.getThemeBitmap(context, 0, false, 0);
        DataInputStream stream = compat.getDataStream(context, 0);
        System.out.println("getThemeNames: " + String.join(", ", compat.getThemeNames(context)));
        System.out.println("getThemeBitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight());
        System.out.println("getDataStream: " + stream.readAllBytes().length + " bytes");
    }
}
