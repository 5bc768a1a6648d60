/*
 * Persists the QQ token in a shared-preferences file and reads it back as a JSONObject under the
 * SDK's key names. ShareWithQQ saves a token after login through saveToken and reloads it in
 * onResume through loadToken. The openid is stored under the preference key "uid".
 */
package com.velrilin.gifstudio.social.qq;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class QqTokenStore {

    public static JSONObject loadToken(Context ctx) {
        if (ctx == null) {
            return null;
        }

        // For a non-null context an object is always returned. When nothing is saved, each field
        // holds an empty string, and ShareWithQQ.saveToken then ignores it.
        JSONObject jsonObject = new JSONObject();

        SharedPreferences prefs = ctx.getSharedPreferences(
                "com_velrilin_gifstudio_tencent", Context.MODE_APPEND);

        try {
            jsonObject.put("openid", prefs.getString("uid", ""));
            jsonObject.put("access_token", prefs.getString("access_token", ""));
            jsonObject.put("expires_in", prefs.getString("expires_in", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static void saveToken(Context ctx, JSONObject jsonObject) {
        if ((ctx == null) || (jsonObject == null)) {
            return;
        }

        try {
            // A missing key throws before the editor is opened, so a partial token is never
            // written.
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");

            SharedPreferences.Editor editor = ctx
                    .getSharedPreferences("com_velrilin_gifstudio_tencent", Context.MODE_APPEND).edit();
            editor.putString("uid", openId);
            editor.putString("access_token", token);
            editor.putString("expires_in", expires);
            // commit writes synchronously, so a following loadToken sees the new values.
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
