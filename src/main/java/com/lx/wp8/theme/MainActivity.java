/*
 * Shows the theme name and a preview image, hands the theme to other installed apps, and can
 * disable this activity's own component. onCreate starts two background tasks: one reads the theme
 * name, and one checks whether an app is installed that has the named settings activity or accepts
 * the wp8.intent.action.THEME_APPLY action. The launch button runs ThemeApplyTask, which sends
 * this package's name to those activities; the other button asks for confirmation before
 * disabling. Both the check path and the apply path can end in a dialog offering the market page
 * for a launcher package.
 */
package com.lx.wp8.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.ImageLoader;
import com.mgyun.wp8.theme.p6563.R;

import java.util.BitSet;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

    TextView titleView;
    ImageView previewView;
    Button launchButton;
    Button hiddenButton;

    /**
     * Each click builds a new task, because an AsyncTask instance can run only once.
     */
    private void applyThemes() {
        ThemeApplyTask task = new ThemeApplyTask();
        task.execute();
    }

    private class ThemeApplyTask extends AsyncTask<Void, Void, BitSet> {

        /**
         * These values are BitSet bit indices, not masks, so each outcome sets its own bit; only
         * whether any bit is set is read later.
         */
        private int statusStarted = 0x01;
        private int statusLauncher8 = 0x02;
        private int statusLauncher = 0x03;
        private int statusOther = 0x04;

        /**
         * First tries to open the named settings activity directly. Whether or not that works, it
         * then starts every activity that resolves for the theme-apply action, each aimed at its
         * own package.
         */
        protected BitSet applyThemes(Void... params) {
            BitSet status = new BitSet();

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.putExtra("extral_package",getPackageName());
            try {
                ComponentName componentName = new ComponentName("com.lx.launcher8pro2","com.lx.launcher.setting.ThemeDetailAct");
                intent.setComponent(componentName);
                startActivity(intent);

                // Set only when startActivity returned without throwing.
                status.set(statusStarted);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            PackageManager pm = getPackageManager();
            Intent themeIntent = new Intent("wp8.intent.action.THEME_APPLY");
            List<ResolveInfo> infoList = pm.queryIntentActivities(themeIntent, PackageManager.GET_META_DATA);
            if(infoList != null) {
                for(ResolveInfo info : infoList) {
                    if("com.lx.launcher".equals(info.activityInfo.packageName)) {
                        status.set(statusLauncher);
                    } else if("com.lx.launcher8".equals(info.activityInfo.packageName)) {
                        status.set(statusLauncher8);
                    } else {
                        status.set(statusOther);
                    }
                    // The same Intent is reused, so setPackage replaces the previous target on
                    // each pass while the extra and flag stay the same.
                    themeIntent.setPackage(info.activityInfo.packageName);
                    themeIntent.putExtra("apkPackage",getPackageName());
                    themeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(themeIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return status;
        }

        protected void onThemesApplied(BitSet status) {
            // Zero bits means the direct start failed and nothing resolved for the action. A
            // device where only com.lx.launcher handles the action sets bit 3 and gets no dialog.
            if(status.cardinality() == 0) {
                showLauncherMissingDialog();
            }
        }

        @Override
        protected BitSet doInBackground(Void... params) {
            return applyThemes(params);
        }

        @Override
        protected void onPostExecute(BitSet status) {
            onThemesApplied(status);
        }
    }

    private class LauncherCheckTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Compared through status != found, where the Integer unboxes, so the test is by value.
         */
        private int found = 0x01;
        private int missing = 0x00;

        /**
         * Unlike ThemeApplyTask, this only resolves activities and starts nothing: the explicit
         * component is checked first, then the theme-apply action.
         */
        protected Integer checkLauncher(Void... params) {
            Integer status;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.putExtra("extral_package",getPackageName());
            boolean started = false;
            List<ResolveInfo> infoList = null;
            try {
                ComponentName componentName = new ComponentName("com.lx.launcher8pro2","com.lx.launcher.setting.ThemeDetailAct");
                intent.setComponent(componentName);
                PackageManager pm = getPackageManager();
                infoList = pm.queryIntentActivities(intent,PackageManager.GET_META_DATA);

                started = infoList != null && !infoList.isEmpty();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(started) {
                status = found;
                return status;
            }

            PackageManager pm = getPackageManager();
            Intent themeIntent = new Intent("wp8.intent.action.THEME_APPLY");
            try {
                // If this query throws, infoList still holds the empty or null result of the first
                // query, so the status becomes missing.
                infoList = pm.queryIntentActivities(themeIntent, PackageManager.GET_META_DATA);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if(infoList != null && !infoList.isEmpty()) {
                status = found;
            } else {
                status = missing;
            }

            return status;
        }

        protected void onLauncherChecked(Integer status) {
            if(status != found) {
                showLauncherMissingDialog();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return checkLauncher(params);
        }

        @Override
        protected void onPostExecute(Integer status) {
            onLauncherChecked(status);
        }
    }

    private class HideLauncherTask extends AsyncTask<Void, Void, Boolean> {

        protected Boolean disableLauncherIcon(Void... params) {
            PackageManager pm = getPackageManager();
            // Targets this activity's own component; DONT_KILL_APP keeps the running process alive
            // after the change.
            ComponentName componentName = new ComponentName(MainActivity.this,MainActivity.class);
            try {
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return disableLauncherIcon(params);
        }
    }

    private class ThemeNameTask extends AsyncTask<Void, Void, String> {

        protected String loadThemeName(Void... params) {
            return ThemeConfig.getString(MainActivity.this, "THEME_NAME", "");
        }

        protected void showThemeName(String s) {
            super.onPostExecute(s);
            // Runs on the main thread through onPostExecute; the loaded name fills the placeholder
            // in R.string.title.
            titleView.setText(getString(R.string.title, s));
        }

        @Override
        protected String doInBackground(Void... params) {
            return loadThemeName(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showThemeName(s);
        }
    }

    private void showHideIconDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_hide_icon);
        // A null listener makes Cancel only dismiss the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                HideLauncherTask task = new HideLauncherTask();
                task.execute();
            }
        });
        builder.show();
    }

    public void showLauncherMissingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_launcher_no_found);
        builder.setNegativeButton(R.string.late,null);
        builder.setPositiveButton(R.string.install_now,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // check_pkg selects the package whose market page opens; an empty value or a
                // failed lookup falls back to com.lx.launcher8.
                String pkg = null;
                try {
                    pkg = getString(R.string.check_pkg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Uri uri = Uri.parse("market://details?id="+(TextUtils.isEmpty(pkg) ? "com.lx.launcher8" : pkg));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app handles the market URI, startActivity throws and a short toast
                // replaces the store page.
                try {
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this,R.string.tip_app_store_no_found,Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the two buttons, and any other view does nothing.
        if(v == launchButton) {
            applyThemes();
        } else if(v == hiddenButton) {
            showHideIconDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);

        titleView = findViewById(R.id.title);
        previewView = findViewById(R.id.preview);
        launchButton = findViewById(R.id.launch);
        hiddenButton = findViewById(R.id.hidden);

        launchButton.setOnClickListener(this);
        hiddenButton.setOnClickListener(this);

        // Posting defers the load until the view's message queue runs after onCreate. The
        // requested width is the screen width divided by 2.5, for example 432 for 1080 pixels, the
        // same target CompatActivity.getThemeBitmap uses.
        previewView.post(new Runnable() {
            @Override
            public void run() {
                int width = MainActivity.this.getResources().getDisplayMetrics().widthPixels;
                ImageLoader.with(MainActivity.this)
                        .load(R.drawable.pic_screen_thumb)
                        .placeholder(R.drawable.pic_placeholder)
                        .resize((int) (width/2.5f),0)
                        .into(previewView);
            }
        });

        // Both tasks start on every creation, so a recreated activity rereads the name and
        // rechecks for the other app.
        ThemeNameTask task = new ThemeNameTask();
        task.execute();
        LauncherCheckTask checkTask = new LauncherCheckTask();
        checkTask.execute();
    }

}
