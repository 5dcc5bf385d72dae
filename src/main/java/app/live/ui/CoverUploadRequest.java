package app.live.ui;

import okhttp3.RequestBody;

/** A clip's cover image to upload: the upload request's body. */
public class CoverUploadRequest extends FileBody {
    public CoverUploadRequest(RequestBody cover) {
        super(cover);
    }
}
