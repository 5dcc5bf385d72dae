/*
 * Reads only the image header of a local file for its width, height and mime type, then fills a
 * send request whose path and url are both that file path.
 */
package app.live.ui;

import android.graphics.BitmapFactory;

import java.io.File;

/** Makes the send request of a local image: its size and format read from the file's header. */
public class ImageRequestBuilder {
    private final String path;

    public ImageRequestBuilder(String path) {
        this.path = path;
    }

    public ImageSendRequest build() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode returns no bitmap; an unreadable file leaves outWidth and outHeight
        // at -1 and the mime type null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ImageSendRequest request = new ImageSendRequest();
        request.path = path;
        request.url = path;
        request.width = options.outWidth;
        request.height = options.outHeight;
        String mime = options.outMimeType;
        // "image/jpeg" gives "jpeg"; with no mime type the format is empty.
        request.format = mime == null ? "" : mime.substring(mime.indexOf('/') + 1);
        request.size = String.valueOf(new File(path).length());
        return request;
    }
}
