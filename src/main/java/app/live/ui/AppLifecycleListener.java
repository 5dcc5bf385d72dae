package app.live.ui;

/** Told as the app as a whole comes to the foreground and leaves it. */
public interface AppLifecycleListener {
    void onStart();

    void onResume();

    void onPause();

    void onStop();
}
