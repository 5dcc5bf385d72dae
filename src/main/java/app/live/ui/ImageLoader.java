/*
 * One shared instance serves the instance calls, and every static overload ends in
 * displayImage(Context, ImageView, String, int). That method sets the placeholder, turns the uri
 * into a file path and decodes the file on the calling thread. Only the callback variant reports
 * how the load went.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

/**
 * The screens' short way to show an image: the placeholder first, then the picture when the uri
 * names a local file (file:// or a plain path); remote pictures keep the placeholder.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The view must not be null here, since its context is read before the static method's null
     * check. No placeholder is set, so a remote or unreadable uri leaves the view's old image.
     */
    public void displayImage(String uri, ImageView view) {
        displayImage(view.getContext(), view, uri, 0);
    }

    public void displayImage(String uri, ImageView view, ImageLoadCallback callback) {
        String path = uri == null ? null : uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri.contains("://") ? null : uri;
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            callback.onBitmapLoaded(uri, view, bitmap);
        } else {
            // Failure covers both a non-local uri and a file that BitmapFactory could not decode;
            // the view is left as it was.
            callback.onLoadFailed(uri, view, "cannot load " + uri);
        }
    }

    public void displayUri(String uri, ImageView view) {
        displayImage(view.getContext(), view, uri, 0);
    }

    public static void displayImage(Context context, ImageView view, String uri, int placeholder) {
        if (view == null) {
            return;
        }
        // Zero means no placeholder, so the view keeps whatever it showed before.
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        // An empty uri stops after the placeholder, so the view shows only that.
        if (uri == null || uri.isEmpty()) {
            return;
        }
        String path = uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri.contains("://") ? null : uri;
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        // A null bitmap (from a remote uri or a missing or undecodable file) leaves the
        // placeholder in place.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    public static void displayImage(Context context, ImageView view, Uri uri, int placeholder) {
        // A null Uri becomes a null string and so stops after the placeholder.
        displayImage(context, view, uri == null ? null : uri.toString(), placeholder);
    }

    public static void displayImage(Context context, ImageView view, Uri uri, int width, int height, int placeholder) {
        // Width and height are not read; the file is decoded at its full size.
        displayImage(context, view, uri, placeholder);
    }

    public static void display(Context context, ImageView view, String uri, int placeholder) {
        displayImage(context, view, uri, placeholder);
    }

    public static void display(Context context, ImageView view, String path, int width, int height, int placeholder, boolean animate) {
        displayImage(context, view, path, placeholder);
    }

    public static void displayThumbnail(Context context, ImageView view, String path, int width, int height, int placeholder, boolean animate) {
        displayImage(context, view, path, placeholder);
    }

    public static void displayFile(Context context, ImageView view, Uri uri) {
        displayImage(context, view, uri, 0);
    }

    public static void displayUri(Context context, ImageView view, Uri uri) {
        displayImage(context, view, uri, 0);
    }

    public static void load(Context context, ImageView view, String path, int width, int height, int placeholder, boolean animate) {
        displayImage(context, view, path, placeholder);
    }

    public static void load(Context context, ImageView view, Uri uri, int placeholder) {
        displayImage(context, view, uri, placeholder);
    }

    public static void load(Context context, ImageView view, Uri uri) {
        displayUri(context, view, uri);
    }

    public static void load(Context context, ImageView view, String uri, int placeholder) {
        displayImage(context, view, uri, placeholder);
    }

    public static void loadImage(Context context, ImageView view, String path, int width, int height, int placeholder, boolean animate) {
        displayImage(context, view, path, placeholder);
    }
}
