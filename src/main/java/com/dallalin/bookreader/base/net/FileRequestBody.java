/*
 * An OkHttp request body that copies a file to the sink in chunks of up to 8192 bytes. It flushes
 * after each chunk, so the listener's counts follow bytes passed on from the sink's buffer.
 */
package com.dallalin.bookreader.base.net;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Streams a file into a request and reports each written chunk to its listener.
 */
public class FileRequestBody extends RequestBody {

    private static final int CHUNK_SIZE = 8192;

    private final File file;
    private final MediaType contentType;
    private ProgressListener listener;

    public FileRequestBody(File file, MediaType contentType) {
        this.file = file;
        this.contentType = contentType;
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // total is read from file.length() once. For a 20000-byte file the listener usually sees
        // 8192, 16384 and 20000, each against a total of 20000.
        long total = contentLength();
        long written = 0;
        try (Source source = Okio.source(file)) {
            long read;
            while ((read = source.read(sink.buffer(), CHUNK_SIZE)) != -1) {
                written += read;
                sink.flush();
                if (listener != null) {
                    listener.onProgress(written, total);
                }
            }
        }
    }
}
