package app.live.ui;

import okhttp3.OkHttpClient;

/**
 * Part of the network client stand-in: the client's settings as the start gives them
 * (router factory, handler, context, fallback, resolver: kept, not otherwise used here) and
 * new OkHttp client builders, built on the shared client so that requests go to {@code api.host}.
 */
public final class NetworkConfig {
    private static final NetworkConfig INSTANCE = new NetworkConfig();
    private Object routerFactory;
    private RouterHandler handler;
    private ContextHolder context;
    private RouterFallbackInterface fallback;
    private RouterResolver resolver;

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    public static OkHttpClient.Builder newBuilder() {
        return ServiceLocator.client().newBuilder();
    }

    public static OkHttpClient.Builder newClientBuilder() {
        return newBuilder();
    }

    /** The router factory the start installed, when it is a session. */
    public Session getSession() {
        return routerFactory instanceof Session ? (Session) routerFactory : null;
    }

    public NetworkConfig withRouterFactory(Object routerFactory) {
        this.routerFactory = routerFactory;
        return this;
    }

    public NetworkConfig withHandler(RouterHandler handler) {
        this.handler = handler;
        return this;
    }

    public NetworkConfig withContext(ContextHolder context) {
        this.context = context;
        return this;
    }

    public NetworkConfig withFallback(RouterFallbackInterface fallback) {
        this.fallback = fallback;
        return this;
    }

    public NetworkConfig withResolver(RouterResolver resolver) {
        this.resolver = resolver;
        return this;
    }
}
