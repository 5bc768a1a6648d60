/*
 * Background wait that polls the owner's settings every 100 ms until isLoaded, then, on the UI
 * thread, fills the frame spinner of the weakly held panel if it still exists.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class PopulateTask extends AsyncTask<Void, Void, Void> {
  private WeakReference<SpeedPanel> ownerRef;
  final SpeedPanel owner;

  public PopulateTask(SpeedPanel o, SpeedPanel panel) {
    owner = o;
    ownerRef = new WeakReference<>(panel);
  }
  @Override
  protected void onPreExecute() {
  }
  @Override
  protected Void doInBackground(Void... params) {
    while (!owner.settings.isLoaded()) {
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    return null;
  }
  @Override
  protected void onPostExecute(Void result) {
    SpeedPanel panel = ownerRef.get();
    if (panel != null) {
      panel.populatePresets();
    }
  }
}
