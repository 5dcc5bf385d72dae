package app.live.ui;

/** A GL surface that a renderer draws into. */
public interface SurfaceSource {
    /** The renderer of the surface: told it was made, resized and is about to go, and asked for each frame. */
    interface SurfaceListener {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        boolean onDestroyRequested();

        void drawFrame();
    }
}
