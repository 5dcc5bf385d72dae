package app.live.ui;

import android.content.Context;

/** Stand-in for the image library's pipeline factory: one pipeline, one disk cache, no animated decoder. */
public class ImagePipelineFactory {
    private final ImagePipeline pipeline;
    private final FileCache mainFileCache;
    private final AnimatedFactory animatedFactory = new AnimatedFactory();

    ImagePipelineFactory(Context context, ImagePipelineConfig config) {
        mainFileCache = new FileCache(config.getMainDiskCacheConfig());
        pipeline = new ImagePipeline(context, mainFileCache);
    }

    public ImagePipeline getImagePipeline() {
        return pipeline;
    }

    public FileCache getMainFileCache() {
        return mainFileCache;
    }

    public AnimatedFactory getAnimatedFactory() {
        return animatedFactory;
    }
}
