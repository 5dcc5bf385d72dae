package app.live.ui;

/** An image to send: its file (path, and url as a message names it), size in pixels, format and file length. */
public class ImageSendRequest {
    public String path;
    public String url;
    public String size;
    public int width;
    public int height;
    public String format;
}
