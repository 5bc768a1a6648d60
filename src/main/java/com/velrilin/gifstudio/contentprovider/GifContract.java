package com.velrilin.gifstudio.contentprovider;

import android.net.Uri;

/**
 * Contract for the app specific content provider.
 */
public final class GifContract {
    /**
     * Authority must stay equal to the one registered in GifProviderDelegate's URI matcher.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://velrilin.gifstudio.gifprovider");
}
