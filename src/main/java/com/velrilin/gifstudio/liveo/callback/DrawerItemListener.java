/*
 * Implemented by LiveoActivity's subclasses; select() calls it after each selection, including the
 * first one made in build().
 */
package com.velrilin.gifstudio.liveo.callback;

/** Told which drawer position was chosen; positions count headers and separators too. */
public interface DrawerItemListener {

    void onMenuSelected(int position);
}
