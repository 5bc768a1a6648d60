/*
 * Callbacks from FileNameDialog: onFileSelected receives the accepted name first, then onConfirmed
 * follows.
 */
package com.velrilin.gifstudio.gui;

public interface FileSelectionCallback
{
    void onFileSelected(String directory, String fileName);
    void onConfirmed();
}
