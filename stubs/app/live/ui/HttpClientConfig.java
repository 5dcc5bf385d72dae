package app.live.ui;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/** Part of the network client stand-in: the interceptors and app settings the start installs. */
public final class HttpClientConfig {
    public final List<Interceptor> interceptors;
    public final AppSetup config;

    private HttpClientConfig(Builder builder) {
        this.interceptors = builder.interceptors;
        this.config = builder.config;
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();
        private AppSetup config;

        public Builder interceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder config(AppSetup config) {
            this.config = config;
            return this;
        }

        public HttpClientConfig build() {
            return new HttpClientConfig(this);
        }
    }
}
