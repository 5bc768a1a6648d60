/*
 * Applies background results to views on the activity's thread. what 0 carries the user-info JSON
 * and sets the nickname when one is present; what 1 carries the avatar bitmap, which may be null.
 * Other codes are ignored.
 */
package com.velrilin.gifstudio.social.qq;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class UiHandler extends Handler {
    final ShareWithQQ activity;

    UiHandler(ShareWithQQ activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // The cast expects the JSONObject that UserInfoListener passes on.
            JSONObject response = (JSONObject) msg.obj;
            if (response.has("nickname")) {
                try {
                    activity.nicknameView.setText(response.getString("nickname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 1) {
            Bitmap bitmap = (Bitmap) msg.obj;
            activity.avatarView.setImageBitmap(bitmap);
        }
    }
}
