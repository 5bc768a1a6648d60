/*
 * Creates a single Handler bound to the main looper on first use; get() is synchronized, so
 * threads that call it at the same time still share one instance.
 */
package com.velrilin.gifstudio.social.qq;

import android.os.Handler;
import android.os.Looper;

/**
 * One handler on the main looper, shared by the share screen, so posted shares run on the UI
 * thread.
 */
final class MainHandler {
    private static Handler handler;

    private MainHandler() {
    }

    static synchronized Handler get() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
