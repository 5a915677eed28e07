package com.lx.wp8.theme;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Holds the app's AsyncTasks until a test runs them, one after another, as the app's serial executor does. */
final class HeldTasks {
    private static final List<Runnable> tasks = new ArrayList<>();

    static void hold() {
        tasks.clear();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    /**
     * Loops because running a task or idling the main looper can queue further tasks; it stops
     * only when both are drained.
     */
    static void run() {
        do {
            while (!tasks.isEmpty()) {
                tasks.remove(0).run();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (!tasks.isEmpty());
    }
}
