/*
 * Downloads the avatar image named in a user-info response on a background thread and hands the
 * bitmap to the activity's handler, which puts it into the avatar view.
 */
package com.velrilin.gifstudio.social.qq;

import android.graphics.Bitmap;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarFetchThread extends Thread {
    final UserInfoListener listener;
    final Object obj;

    AvatarFetchThread(UserInfoListener listener, Object response) {
        super();
        this.listener = listener;
        this.obj = response;
    }

    @Override
    public void run() {
        JSONObject json = (JSONObject) obj;
        // The fetch runs only when the response holds "figureurl_qq_2", the key that gets loaded.
        if (json.has("figureurl_qq_2")) {
            Bitmap bitmap = null;
            try {
                // getBitmap does a blocking network download, which is why it runs here and not on
                // the UI thread; a JSONException or a failed download leaves bitmap null.
                bitmap = ShareWithQQ.getBitmap(json.getString("figureurl_qq_2"));
            } catch (JSONException e) {

            }
            Message msg = new Message();
            msg.obj = bitmap;
            // what 1 tells UiHandler to set the avatar. A null bitmap is still sent, and it clears
            // the avatar view.
            msg.what = 1;
            listener.activity.handler.sendMessage(msg);
        }
    }

}
