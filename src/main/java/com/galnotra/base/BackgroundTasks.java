/*
 * Holds one handler bound to the main looper, and posting through it moves callbacks and delayed
 * work onto the main thread. The instance stays null until initInstance runs, and each call
 * replaces it.
 */
package com.galnotra.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the SDK's callbacks on the main thread; PrintManage.init makes the instance.
 */
public class BackgroundTasks {

    private static BackgroundTasks instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void initInstance() {
        instance = new BackgroundTasks();
    }

    public static BackgroundTasks getInstance() {
        return instance;
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
