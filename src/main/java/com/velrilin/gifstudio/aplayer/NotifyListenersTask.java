/*
 * Runnable that calls each registered ActionCallback of the drawable; RenderFrameTask posts it
 * when the render result sets its low flag bit.
 */
package com.velrilin.gifstudio.aplayer;

import com.velrilin.gifstudio.gui.ActionCallback;

class NotifyListenersTask implements Runnable {
    final GifDrawable drawable;

    NotifyListenersTask(GifDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        for (ActionCallback listener : drawable.mListeners) {
            listener.run();
        }
    }
}
