/*
 * Headless fragment holding a string-keyed map. setRetainInstance(true) in onCreate keeps the same
 * instance, and so the same map, across activity recreation.
 */
package com.velrilin.gifstudio.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;

public class RetainedFragment extends Fragment {
  private HashMap<String, Object> values = new HashMap<String, Object>();

  @SuppressWarnings("unchecked")
  public <T> T get(String key) {
    // A missing key gives null; a stored value of the wrong type fails with ClassCastException at
    // the caller's assignment.
    return (T) values.get(key);
  }

  public void put(String key, Object data) {
    values.put(key, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);  
    setRetainInstance(true);
  }
}
