// Stand-in for Google Play services' ResultCallback (the app uses it raw).
package com.google.android.gms.common.api;

public interface ResultCallback {
    void onResult(Result result);
}
