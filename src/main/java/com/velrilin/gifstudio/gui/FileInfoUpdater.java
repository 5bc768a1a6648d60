/*
 * Copies file and GIF values from a FileInfoDialog into its views on the main thread. It then
 * recycles the drawable, since only the numbers and the preview bitmap are needed afterwards. File
 * data and GIF data are each skipped when absent, and each view is null-checked on its own.
 */
package com.velrilin.gifstudio.gui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class FileInfoUpdater implements Runnable
{
    final FileInfoDialog dialog;
    FileInfoUpdater(FileInfoDialog dialog) {this.dialog = dialog;}

    @Override
    public void run() {
        if (dialog.file != null)
        {
            if (dialog.pathView != null) dialog.pathView.setText(dialog.file.getParent());
            // Raw length in bytes, with no unit formatting.
            if (dialog.sizeView != null) dialog.sizeView.setText(String.valueOf(dialog.file.length()));
            if (dialog.nameView != null) dialog.nameView.setText(dialog.file.getName());
            Date d = new Date(dialog.file.lastModified());
            // The US locale keeps the pattern's digits independent of the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            if (dialog.dateView != null) dialog.dateView.setText(sdf.format(d));
        }
        if (dialog.gif != null)
        {
            long duration = dialog.gif.getDuration();
            if (dialog.durationView != null)
                dialog.durationView.setText(String.valueOf(duration));
            // Frames per second from frames over milliseconds: 20 frames in 2000 ms gives 20 *
            // 1000 / 2000 = "10.00". The decimal separator follows the default locale.
            String fps = String.format("%.2f", dialog.gif.getNumberOfFrames() * 1000.0f / duration);
            if (dialog.fpsView != null)
                dialog.fpsView.setText(fps);
            if (dialog.widthView != null)
                dialog.widthView.setText(String.valueOf(dialog.gif.getIntrinsicWidth()));
            if (dialog.heightView != null)
                dialog.heightView.setText(String.valueOf(dialog.gif.getIntrinsicHeight()));
            if (dialog.frameCountView != null)
                dialog.frameCountView.setText(String.valueOf(dialog.gif.getNumberOfFrames()));
        }
        if (dialog.typeView != null) dialog.typeView.setText("gif");
        if (dialog.gif != null)
        {
            int loopCount = dialog.gif.getLoopCount();
            if (loopCount == 0)
            {
                if (dialog.loopView != null) dialog.loopView.setText(String.valueOf(0));
            }
            else
            {
                if (dialog.loopView != null)
                    dialog.loopView.setText(String.valueOf(loopCount));
            }
        }
        if (dialog.imageView != null && dialog.preview != null)
        {
            dialog.imageView.setImageBitmap(dialog.preview);
        }
        // Recycled here once read, so onPause later finds null instead of a live drawable.
        if (dialog.gif != null) {
            if (!dialog.gif.isRecycled()) dialog.gif.recycle();
            dialog.gif = null;
        }
    }
}
