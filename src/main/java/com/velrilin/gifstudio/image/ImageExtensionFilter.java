/*
 * Filters directory listings down to regular files, matched by the end of their names.
 */
package com.velrilin.gifstudio.image;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/** Accepts the files whose names end with one of the given extensions, in any case. */
public class ImageExtensionFilter implements FileFilter {

    private final String[] extensions;

    public ImageExtensionFilter(String[] extensions) {
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File file) {
        if (!file.isFile()) {
            return false;
        }
        // Only the file name is lower-cased, so extensions must be passed in lower case; endsWith
        // matches any trailing text, so include the dot to match only real extensions.
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
