// Stand-in for Google Mobile Ads' AdSize. Only the members the app calls.
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width, height picked by the ad service. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
