package app.live.ui;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Stand-in for the image library's controller builder: the controller it builds carries the request only
 * (the library's pipeline, which would fetch and draw it, can't start under the host).
 */
public class ImageControllerBuilder {
    private ImageRequest request;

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
