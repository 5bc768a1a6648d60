/*
 * One-method callback through which implementers receive refresh requests.
 */
package com.velrilin.gifstudio.gui;

public interface RefreshCallback
{
    void refresh();
}
