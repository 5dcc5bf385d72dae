package app.live.ui;

import android.content.Context;

import java.net.URL;

/**
 * 应用初始化器.
 * 负责应用启动时的各项初始化工作.
 */
public class AppInitializer2 {
    private static boolean urlFactoryInstalled;

    /**
     * 初始化应用.
     *
     * @param context 应用上下文
     */
    public static void initApplication(Context context) {
        Context appContext = context.getApplicationContext();

        // 初始化 AppSetup
        AppSetup.setup(appContext);

        // 初始化 HttpClient
        HttpClientConfig config = new HttpClientConfig.Builder()
                .interceptor(new TrafficInterceptor())
                .config(AppSetup.getConfig())
                .build();
        HttpClientHolder2.install(config);

        ContextHolder contextHolder = new ContextHolder(appContext);

        // 注册网络变更监听器
        NetworkMonitor.getInstance().addListener(
                new NetworkChangeListener() {
                    @Override
                    public void onNetworkChanged(String networkType) {
                        contextHolder.onNetworkChanged(networkType);
                    }
                }
        );

        // 初始化 NetworkConfig (Builder 模式)
        NetworkConfig.getInstance()
                .withRouterFactory(new DefaultRouterFactory())
                .withHandler(new RouterHandler(AppSetup.getConfig()))
                .withContext(contextHolder)
                .withFallback(new RouterFallback())
                .withResolver(new RouterResolver());

        // 安装 URL 流处理器工厂 (the JVM takes one factory per process; the host may start the app more than once in it)
        if (!urlFactoryInstalled) {
            URL.setURLStreamHandlerFactory(
                    new UrlStreamHandlerFactory());
            urlFactoryInstalled = true;
        }

        // 初始化 ServiceLocator
        ServiceLocator.clock = ClockSource.create();
    }

    /**
     * 路由回退处理类.
     */
    private static class RouterFallback
            implements RouterFallbackInterface {

        @Override
        public void onFallback(String router) {
        }
    }
}
