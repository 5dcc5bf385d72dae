package app.live.ui;

import android.content.Context;

/**
 * Stand-in for the image library's pipeline settings: keeps what it is given; the stand-in pipeline
 * uses the disk cache settings and fetches nothing over the network.
 */
public class ImagePipelineConfig {
    /**
     * The network fetcher, downsampling switch, experiment settings and request listener are kept
     * but never read, so none of them takes effect here, unlike in Fresco's config.
     */
    private final Object networkFetcher;
    private final boolean downsampleEnabled;
    private final ExperimentConfig experimentConfig;
    private final DeciderListener requestListener;
    private final DiskCacheConfig mainDiskCacheConfig;

    private ImagePipelineConfig(Builder builder) {
        networkFetcher = builder.networkFetcher;
        downsampleEnabled = builder.downsampleEnabled;
        experimentConfig = builder.experimentConfig;
        requestListener = builder.requestListener;
        mainDiskCacheConfig = builder.mainDiskCacheConfig != null ? builder.mainDiskCacheConfig
                : DiskCacheConfig.newBuilder(builder.context).build();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public DiskCacheConfig getMainDiskCacheConfig() {
        return mainDiskCacheConfig;
    }

    public static class Builder {
        private final Context context;
        private Object networkFetcher;
        private boolean downsampleEnabled;
        private ExperimentConfig experimentConfig;
        private DeciderListener requestListener;
        private DiskCacheConfig mainDiskCacheConfig;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setNetworkFetcher(Object fetcher) {
            networkFetcher = fetcher;
            return this;
        }

        public Builder setDownsampleEnabled(boolean enabled) {
            downsampleEnabled = enabled;
            return this;
        }

        public Builder setExperimentConfig(ExperimentConfig config) {
            experimentConfig = config;
            return this;
        }

        public Builder setRequestListener(DeciderListener listener) {
            requestListener = listener;
            return this;
        }

        public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
            mainDiskCacheConfig = config;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
