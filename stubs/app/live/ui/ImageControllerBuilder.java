package app.live.ui;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Stand-in for the image library's controller builder: the controller it builds carries the request only
 * (the library's pipeline, which would fetch and draw it, can't start under the host).
 */
public class ImageControllerBuilder {
    private ImageRequest request;
    private DraweeController oldController;
    private boolean autoPlayAnimations;

    /** The controller the view had; this stand-in builds a new one each time. */
    public ImageControllerBuilder setOldController(DraweeController oldController) {
        this.oldController = oldController;
        return this;
    }

    public ImageControllerBuilder setUri(Uri uri) {
        this.request = uri == null ? null : new ImageRequest(uri);
        return this;
    }

    /** Animated images would start on their own; the host has no animated decoder. */
    public ImageControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        this.autoPlayAnimations = autoPlay;
        return this;
    }

    public ImageControllerBuilder setImageRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    public DraweeController build() {
        final ImageRequest built = request;
        return new RequestController(built);
    }

    /** A controller that names the request it was built for. */
    public static class RequestController implements DraweeController {
        public final ImageRequest request;

        RequestController(ImageRequest request) {
            this.request = request;
        }
    }
}
