/*
 * Wraps an OkHttp RequestBody built from a file or a string and forwards content type, length and
 * writing to it, so multipart code holds every part as one type. The constructor is protected so
 * that subclasses can wrap other bodies.
 */
package app.live.ui;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** A part of a multipart upload: a file's or a text's bytes with their media type. */
public class FileBody extends RequestBody {
    private final RequestBody delegate;

    protected FileBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    public static FileBody fromFile(MediaType type, File file) {
        // The body reads the file when it is written, so the file must stay in place until the
        // upload is done.
        return new FileBody(RequestBody.create(type, file));
    }

    public static FileBody fromString(MediaType type, String text) {
        // OkHttp encodes the text with the media type's charset, or UTF-8 when the type names
        // none.
        return new FileBody(RequestBody.create(type, text));
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        delegate.writeTo(sink);
    }
}
