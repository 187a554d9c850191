/*
 * Called by FileRequestBody after each chunk, with the bytes written so far and the file's length.
 */
package com.dallalin.bookreader.base.net;

/**
 * Upload progress of a file part.
 */
public interface ProgressListener {

    void onProgress(long written, long total);
}
