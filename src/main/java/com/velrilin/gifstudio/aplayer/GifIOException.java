package com.velrilin.gifstudio.aplayer;

import java.io.IOException;

/**
 * Thrown when a GIF cannot be read or written: not a GIF, truncated before its first frame, or an
 * output file that cannot be opened.
 */
public class GifIOException extends IOException {

    public GifIOException(String message) {
        super(message);
    }
}
