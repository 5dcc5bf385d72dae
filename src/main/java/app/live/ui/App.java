package app.live.ui;

import android.app.Application;

/**
 * The program's Application: runs the initializers the program holds, in start-up order.
 * ProcessInitializer, LiveInitializer and LiveInitializer2 join here once they compile.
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
        StatBootstrap.init(this);
    }
}
