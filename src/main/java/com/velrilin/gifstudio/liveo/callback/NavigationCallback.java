/*
 * An optional hook that LiveoActivity calls from onPrepareOptionsMenu each time the options menu
 * is prepared.
 */
package com.velrilin.gifstudio.liveo.callback;

import android.view.Menu;

/** Lets the screen adjust its options menu to the drawer: the current position, drawer open. */
public interface NavigationCallback {

    void a(Menu menu, int position, boolean drawerOpen);
}
