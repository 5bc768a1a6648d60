// Stand-in for Twitter's TweetComposer (Twitter Kit, no longer served). Only the members the app
// calls. show() starts the Android share intent for the Twitter app with the text and image given.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {
    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        /**
         * Twitter Kit falls back to a web tweet intent when no Twitter app can take this one; this
         * stub does not, so show() then throws ActivityNotFoundException.
         */
        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.twitter.android");
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }

        public void show() {
            Intent intent = createIntent();
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
