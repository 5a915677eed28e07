/*
 * Exercises MainActivity under Robolectric, with its AsyncTasks queued by HeldTasks. It covers the
 * title and preview load, the launcher check and its dialog, the apply button's intents, the
 * dialog's store link, and hiding the icon. Launchers are faked by registering activities and
 * intent filters with the shadow PackageManager. Started activities are observed through the
 * shadow activity or through an instrumentation monitor.
 */
package com.lx.wp8.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mgyun.wp8.theme.p6563.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Action matched by the fake apply handlers; the apply test expects one start with it for each
     * handler.
     */
    private static final String APPLY = "wp8.intent.action.THEME_APPLY";

    @Before
    public void holdTasks() {
        HeldTasks.hold();
    }

    /**
     * Builds and resumes the activity, then drains the queued tasks, so work started during setup,
     * such as the preview load, has finished before the test looks.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HeldTasks.run();
        return activity;
    }

    /**
     * Makes the component resolvable for the action, so intent queries that MainActivity makes
     * will find it.
     */
    private static void installLauncherActivity(ComponentName activity, String action) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(activity);
        shadowOf(pm).addIntentFilterForActivity(activity, new IntentFilter(action));
    }

    private static void installApplyHandler(String pkg) {
        installLauncherActivity(new ComponentName(pkg, pkg + ".ApplyActivity"), APPLY);
    }

    /**
     * Presses a button on the newest dialog, then drains the tasks, since a click may start more
     * work.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        HeldTasks.run();
    }

    /**
     * True only while the newest dialog is open and shows the launcher-missing message; no dialog
     * at all gives false.
     */
    private static boolean launcherMissingShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage().toString()
                .equals(RuntimeEnvironment.getApplication().getString(R.string.msg_launcher_no_found));
    }

    private static Bitmap preview(MainActivity activity) {
        return ((BitmapDrawable) activity.previewView.getDrawable()).getBitmap();
    }

    @Test
    public void mainScreenShowsThemeNameAndDownscaledPreviewAfterPlaceholder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap placeholder = ((BitmapDrawable) activity.getDrawable(R.drawable.pic_placeholder)).getBitmap();
        // Checked before any task runs: the placeholder is in place as soon as setup ends, and
        // only HeldTasks.run() lets the loaded image replace it.
        assertTrue(preview(activity).sameAs(placeholder));

        HeldTasks.run();
        assertEquals("Theme: Lumia 920 yellow", activity.titleView.getText().toString());
        // The preview request is screen width / 2.5, and the 540-pixel source is sampled by 540 /
        // request, rounded down; e.g. request 128 gives sample 4 and width 135.
        int request = (int) (activity.getResources().getDisplayMetrics().widthPixels / 2.5f);
        Bitmap shown = preview(activity);
        assertEquals(540 / (540 / request), shown.getWidth());
        // The top-left pixel shows that the decoded image, not the placeholder, is displayed.
        assertEquals(0xFFE3B505, shown.getPixel(0, 0));
    }

    @Test
    public void launcherCheckShowsDialogOnlyWhenNothingResolves() {
        start();
        assertTrue(launcherMissingShown());

        // Both dialog registries are reset, so the second start is judged only on the dialogs it
        // shows itself.
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        installApplyHandler("com.lx.launcher8");
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void launcherCheckFindsThemeScreen() {
        // A single launcher screen registered for ACTION_MAIN, with no apply handler, is enough
        // for the check to pass.
        installLauncherActivity(new ComponentName("com.lx.launcher8pro2",
                "com.lx.launcher.setting.ThemeDetailAct"), Intent.ACTION_MAIN);
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void applyOpensThemeScreenAndSendsApplyToEachHandler() {
        String[] handlers = {"com.lx.launcher8", "org.example.launcher"};
        for (String pkg : handlers) {
            installApplyHandler(pkg);
        }
        // Each start is seen as the launcher receives it: a copy of the intent at that moment.
        List<Intent> started = new ArrayList<>();
        ActivityThread thread = (ActivityThread) RuntimeEnvironment.getActivityThread();
        // Returning null lets each start go on normally once it has been recorded.
        thread.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                started.add(new Intent(intent));
                return null;
            }
        });
        MainActivity activity = start();
        activity.launchButton.performClick();
        HeldTasks.run();

        // One start opens the theme screen, then one follows per handler in the order they were
        // installed; e.g. two handlers give three starts.
        assertEquals(1 + handlers.length, started.size());
        Intent screen = started.get(0);
        assertEquals("com.lx.launcher.setting.ThemeDetailAct", screen.getComponent().getClassName());
        // The extral_package extra must carry this app's package name.
        assertEquals(activity.getPackageName(), screen.getStringExtra("extral_package"));
        for (int i = 0; i < handlers.length; i++) {
            Intent apply = started.get(1 + i);
            assertEquals(APPLY, apply.getAction());
            assertEquals(handlers[i], apply.getPackage());
            assertEquals(activity.getPackageName(), apply.getStringExtra("apkPackage"));
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void applyWithNoLauncherReachedShowsDialog() {
        // checkActivities(true) makes starting an unresolvable activity throw, so the apply click
        // reaches no launcher.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = start();
        int shown = ShadowDialog.getShownDialogs().size();
        activity.launchButton.performClick();
        HeldTasks.run();
        // The count rises by exactly one, so the click shows a single dialog, and that dialog is
        // the launcher-missing one.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(launcherMissingShown());
    }

    @Test
    public void installOpensStoreOrToastsWhenNoStore() {
        // With no launcher installed, start() leaves the missing-launcher dialog open, and its
        // positive button views the store details page for the launcher package.
        MainActivity activity = start();
        click(AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.lx.launcher8", market.getDataString());

        // Once no activity can take the store intent, the same button must fall back to a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.showLauncherMissingDialog();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.tip_app_store_no_found), ShadowToast.getTextOfLatestToast());

        activity.showLauncherMissingDialog();
        click(AlertDialog.BUTTON_NEGATIVE);
        // The negative button only closes the dialog and starts nothing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hideIconDisablesMainActivityOnlyOnOk() {
        MainActivity activity = start();
        ComponentName main = new ComponentName(activity, MainActivity.class);
        PackageManager pm = activity.getPackageManager();

        // Cancelling must leave the component state as it was; only the positive button disables
        // MainActivity, which removes its launcher entry.
        activity.hiddenButton.performClick();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main));

        activity.hiddenButton.performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main));
    }
}
