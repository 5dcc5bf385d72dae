package app.live.ui;

import com.facebook.drawee.interfaces.DraweeController;

/**
 * Stand-in for the image library's entry point that hands out controller builders.
 */
public final class ControllerBuilderFactory {
    private static final ControllerBuilderFactory INSTANCE = new ControllerBuilderFactory();

    public static ControllerBuilderFactory getInstance() {
        return INSTANCE;
    }

    public ImageControllerBuilder createBuilder(DraweeController oldController) {
        return new ImageControllerBuilder();
    }
}
