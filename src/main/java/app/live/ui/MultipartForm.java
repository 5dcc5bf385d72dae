package app.live.ui;

import okhttp3.RequestBody;

/** A multipart upload's form. */
public final class MultipartForm {
    private MultipartForm() {
    }

    /** One named field of the form. */
    public static class Part extends FileBody {
        public Part(RequestBody body) {
            super(body);
        }

        /** A file field: the service's part annotation gives the field its name. */
        public static Part create(String name, String fileName, RequestBody body) {
            return new Part(body);
        }
    }
}
