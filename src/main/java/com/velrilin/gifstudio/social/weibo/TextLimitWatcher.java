/*
 * Forwards each finished edit of the Weibo message to ShareWithWeibo.updateTextLimit. The two
 * earlier callbacks do nothing, so the count is recomputed once per edit, from the whole message.
 */
package com.velrilin.gifstudio.social.weibo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the count of characters left under the message up to date.
 */
class TextLimitWatcher implements TextWatcher {
    final ShareWithWeibo activity;

    TextLimitWatcher(ShareWithWeibo activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateTextLimit();
    }
}
