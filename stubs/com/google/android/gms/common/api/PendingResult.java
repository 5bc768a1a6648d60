// Stand-in for Google Play services' PendingResult. The result is known when the call is made
// (there is no account here, so every call ends in SIGN_IN_REQUIRED); it is delivered to the
// callback on the main thread, after the caller's own code has run, as Play services does.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult {
    private final Result result;

    public PendingResult(Result result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
