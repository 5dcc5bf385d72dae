package app.live.ui;

import android.app.Application;

/**
 * The program's Application: runs the initializers the program holds, in start-up order.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.set(this);
        String process = getPackageName();
        BLogInitializer.initialize(this);
        AppInitializer2.initApplication(this);
        new AppInitializer().onInit(this, process);
        new ProcessInitializer().onProcessStart(this, process);
        StatBootstrap.init(this);
        LiveInitializer.init(this);
        new LiveInitializer2().onInit(this, process);
    }
}
