/*
 * An IOException that carries only a message, so any catch of IOException also catches it.
 */
package com.velrilin.gifstudio.aplayer;

import java.io.IOException;

/**
 * Thrown when a GIF file cannot be read or written.
 */
public class GifIOException extends IOException {

    public GifIOException(String message) {
        super(message);
    }
}
