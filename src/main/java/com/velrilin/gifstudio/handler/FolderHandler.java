/*
 * Only wraps FolderCallback, a marker interface that declares no methods.
 */
package com.velrilin.gifstudio.handler;

/**
 * Holds the callback type that the folder-picking screens implement.
 */
public class FolderHandler {

    public interface FolderCallback {
    }
}
