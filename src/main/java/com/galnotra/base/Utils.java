package com.galnotra.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application handed to PrintManage.init, the context every helper uses.
 */
public class Utils {

    /**
     * This is null until init runs, so getContext returns null before PrintManage.init.
     */
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
