/*
 * Click handler for the extract button. It builds a GifFrameExtractService intent that targets the
 * photos directory and uses the text field as the file prefix. The intent reads the GIF path when
 * the source type equals SRC_GIF's ordinal, and the frame path list otherwise.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.velrilin.gifstudio.GifFrameExtractService;
import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.SourceType;

class ExtractClickListener implements android.view.View.OnClickListener {
  final GifExtractPanel panel;
  
  ExtractClickListener(GifExtractPanel p) {
    panel = p;
  }

  public void onClick(View view) {
    Intent intent = null;

    if (panel.settings.getSourceType() == SourceType.SRC_GIF.ordinal()) {
      intent = GifFrameExtractService.createGifIntent(panel.getContext(),
                                                      panel.settings.getGifPath(),
                                                      FileUtils.getPhotosDir()
                                                          .getAbsolutePath(),
                                                      panel.textField.getText().toString());
    }
    else {
      intent = GifFrameExtractService.createImagesIntent(panel.getContext(),
                                                         panel.settings.getFramePaths(),
                                                         FileUtils.getPhotosDir()
                                                             .getAbsolutePath(),
                                                         panel.textField.getText().toString());
    }
    // The service start and the long toast happen only when an intent was built; the toast appears
    // right after the start request, not after extraction finishes.
    if (intent != null) {
      panel.getContext().startService(intent);
      Toast.makeText(panel.getContext(),
                     R.string.frame_extract_toast,
                     Toast.LENGTH_LONG).show();
    }
  }
}
