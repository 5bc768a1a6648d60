/*
 * Click handler that opens the tweet composer with the default share text and the selected GIF
 * attached; without a selected path it does nothing.
 */
package com.velrilin.gifstudio;

import android.net.Uri;
import android.view.View;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;

class TwitterShareListener implements View.OnClickListener {
    final GifDetailActivity activity;

    TwitterShareListener(GifDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        String gifPath = activity.getSelectedGifPath();
        if (gifPath != null) {
            File imageFile = new File(gifPath);
            // The composer takes the image as a file uri built from the path.
            Uri fileUri = Uri.fromFile(imageFile);
            TweetComposer.Builder builder = new TweetComposer.Builder(activity)
                    .text(activity.getResources().getString(R.string.share_default_text))
                    .image(fileUri);
            builder.show();
        }
    }
}
