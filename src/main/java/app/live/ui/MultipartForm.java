package app.live.ui;

import okhttp3.RequestBody;

/** A multipart upload's form. */
public final class MultipartForm {
    private MultipartForm() {
    }

    /** One named field of the form: the network client sends it under its name and file name. */
    public static class Part extends FileBody {
        final String name;
        final String fileName;

        public Part(String name, String fileName, RequestBody body) {
            super(body);
            this.name = name;
            this.fileName = fileName;
        }

        /** A file field, named and with its file's name. */
        public static Part create(String name, String fileName, RequestBody body) {
            return new Part(name, fileName, body);
        }
    }
}
