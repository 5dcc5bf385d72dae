package app.live.ui;

/** An image to send to groups: its file, size and format. */
public class ImageSendRequest {
    public String path;
    public int width;
    public int height;
    public String format;
}
