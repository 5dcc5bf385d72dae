package app.live.ui;

import android.content.Context;

/**
 * Stand-in for the image library's entry point (its native pipeline can't start under the host):
 * keeps the context and config it is set up with and hands out the small pipeline in stubs/.
 */
public final class Fresco {
    private static ImagePipelineFactory factory;

    private Fresco() {
    }

    public static synchronized void initialize(Context context, ImagePipelineConfig config) {
        factory = new ImagePipelineFactory(context.getApplicationContext(), config);
    }

    public static synchronized ImagePipelineFactory getImagePipelineFactory() {
        if (factory == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return factory;
    }

    public static ImagePipeline getImagePipeline() {
        return getImagePipelineFactory().getImagePipeline();
    }

    public static ImageControllerBuilder newDraweeControllerBuilder() {
        return new ImageControllerBuilder();
    }

    public static synchronized void shutDown() {
        factory = null;
    }
}
