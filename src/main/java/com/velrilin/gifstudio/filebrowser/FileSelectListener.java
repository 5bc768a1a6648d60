/*
 * Receives folders as well as files; in mode 2 the fragment lists only folders, so only folders
 * arrive here.
 */
package com.velrilin.gifstudio.filebrowser;

import java.io.File;

/**
 * Told of the file or folder tapped in a FileListFragment. The fragment's activity implements it.
 */
public interface FileSelectListener {
    void onFileSelected(File file);
}
