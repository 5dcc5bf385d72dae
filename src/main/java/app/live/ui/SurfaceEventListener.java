package app.live.ui;

/** Told of the video renderer's GL surface: made, resized, about to go. */
public interface SurfaceEventListener {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDestroyRequested();
}
