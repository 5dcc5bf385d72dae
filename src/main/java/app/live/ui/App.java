package app.live.ui;

import android.app.Application;

import com.evernote.android.job.JobManager;

/**
 * The program's Application: runs the initializers the program holds, in start-up order.
 * LiveInitializer2 compiles but can't run
 * here: NetworkMonitor3.register asks getSystemService for a service under a hidden name, which answers null.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.set(this);
        String process = getPackageName();
        BLogInitializer.initialize(this);
        NetworkMonitor.getInstance().register(this);
        AppInitializer2.initApplication(this);
        new AppInitializer().onInit(this, process);
        StatBootstrap.init(this);
        DeepLinkHandler2.init(this);
        JobManager.create(this).addJobCreator(new PeriodicJobScheduler());
        new ProcessInitializer().onProcessStart(this, process);
        LiveInitializer.init(this);
        ClientInfo2.setProvider(new AppClientInfo());
        // nothing in the code gives image quality a rule, so none is handed in
        ImageLoader2.getInstance().initialize(this, null);
    }
}
