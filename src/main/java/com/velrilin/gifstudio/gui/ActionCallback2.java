/*
 * Callback with three actions that ActionDialogFragment2's OK button can trigger.
 */
package com.velrilin.gifstudio.gui;

public interface ActionCallback2 {
    void onFirstAction();

    void onSecondAction();

    void onThirdAction();
}
