/*
 * Copies the bundled theme1.anall asset into the app's files directory on a background task, shows
 * percent progress, then finishes with a result code. An empty marker file, theme_ext.dat, is
 * written after a successful copy, and when both it and the theme file exist the copy is skipped.
 * The task reaches the activity only through a weak reference. A lock on the activity class keeps
 * two tasks from copying at once, so a recreated activity waits and then finds the marker. Back is
 * ignored while the screen is up, and destroying the activity cancels the task.
 */
package com.lx.wp8.theme;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mgyun.wp8.theme.p6563.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class ExtractActivity extends Activity {

    private TextView progressText;

    private ExtractTask extractTask;

    private static class ExtractTask extends AsyncTask<Void, Integer, Boolean> {

        WeakReference<ExtractActivity> activityRef;

        public ExtractTask(ExtractActivity activity) {
            activityRef = new WeakReference<ExtractActivity>(activity);
        }

        /**
         * Returns true only when the whole copy completed. The marker and permission steps run
         * afterwards and do not change the result, so a failed marker creation still reports
         * success and a later run copies again.
         */
        private boolean extractTheme(AssetManager assets, File baseFile, File themeFile) {
            boolean success = false;
            InputStream in = null;
            OutputStream out = null;

            try {
                in = assets.open("theme1.anall");
                // available() serves as the total length; when it is not positive, the loop
                // publishes the raw byte count instead of a percentage.
                long total = in.available();
                if(total == -1) {
                    Log.w("ExtTheme","unknown theme length");
                } else {
                    Log.i("ExtTheme","ext theme length: " + total);
                }

                out = new FileOutputStream(themeFile);

                long loaded, progress;
                int len;
                byte[] buffer = new byte[4096];

                loaded = 0;

                // The loop runs once more after the last chunk, when read returns -1, so a final
                // progress value is always published. With total 10000, after 4096 bytes it
                // publishes 4096*100/10000 = 40.
                do {
                    len = in.read(buffer);

                    if (len > 0) {
                        loaded += len;
                        out.write(buffer, 0, len);
                    }

                    if (total > 0) {
                        progress = loaded * 100 / total;
                        publishProgress((int)progress);
                    } else {
                        publishProgress((int)loaded);
                    }

                } while(len != -1);

                in.close();
                out.flush();
                out.close();

                success = true;

            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            } finally {
                // Closes what a failed read or write left open; closing again is harmless.
                try {
                    if(in != null) in.close();
                    if(out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // have extracted
            if(success) {
                File extFile = new File(baseFile,"theme_ext.dat");
                if(!extFile.exists()) {
                    try {
                        extFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Both files are made readable by everyone, first through File and then through
                // FilePermissions.chmod with mode 0644.
                extFile.setReadable(true,false);
                themeFile.setReadable(true,false);
                FilePermissions.chmod(extFile.getAbsolutePath(), "0644");
                FilePermissions.chmod(themeFile.getAbsolutePath(), "0644");

                Log.d("ExtTheme",extFile.getAbsolutePath());
                Log.d("ExtTheme",themeFile.getAbsolutePath());
            }

            return success;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            SystemClock.sleep(500);

            ExtractActivity activity = activityRef.get();

            // The activity may have been collected during the delay; then there is nothing to do.
            if(activity == null) {
                return false;
            }
            AssetManager assets = activity.getAssets();
            File baseFile = activity.getFilesDir();

            File themeFile = new File(baseFile,"theme1.anall");
            File themePath = themeFile.getParentFile();

            if(!themePath.exists()) {
                themePath.mkdirs();
            }

            // Holding the class lock across both the existence check and the copy means a second
            // task sees the finished files instead of writing the same file at the same time.
            synchronized (ExtractActivity.class) {
                boolean success = false;
                File extFile = new File(baseFile,"theme_ext.dat");
                // Both files must exist, so a theme file without the marker, as left by an
                // interrupted copy, is copied again.
                if(extFile.exists() && themeFile.exists()) {
                    success = true;
                } else {
                    success = extractTheme(assets,baseFile,themeFile);
                }

                return success;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // Runs on the main thread, and the activity may already be gone; after cancel(true),
            // AsyncTask calls onCancelled instead of this method.
            ExtractActivity activity = activityRef.get();
            if(activity != null) {
                activity.finishWithResult(success);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if(values != null && values.length > 0) {
                int progress = values[0];
                ExtractActivity activity = activityRef.get();

                if(activity != null) {
                    activity.setProgressText(progress);
                }
            }

        }
    }


    /**
     * Called from onProgressUpdate on the main thread; progressText is assigned in onCreate, which
     * precedes any update.
     */
    public void setProgressText(int progress) {
        progressText.setText(progress+"%");
    }

    public void finishWithResult(boolean success) {
        if(success) {
            setResult(RESULT_OK);
            Log.i("ExtTheme", "theme release success");
        } else {
            // Failure is reported with the custom result code 10001 rather than RESULT_CANCELED.
            setResult(10001);
            Log.e("ExtTheme", "theme release error");
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_extract);

        progressText = findViewById(R.id.progress);

        extractTask = new ExtractTask(this);
        extractTask.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(extractTask != null) {
            extractTask.cancel(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips the default key handling, so the user cannot leave while the copy is running.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
