// Stand-in for the swipe-back activity manager of QMUI's arch module, which Maven Central does not
// serve.
package com.qmuiteam.qmui.arch;

import android.app.Application;

/**
 * Keeps the application that App hands over at start.
 */
public final class QMUISwipeBackActivityManager {
    private static Application application;

    private QMUISwipeBackActivityManager() {
    }

    public static void init(Application app) {
        application = app;
    }
}
