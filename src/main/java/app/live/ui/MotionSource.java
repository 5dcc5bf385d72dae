package app.live.ui;

/** What moves the view of a panoramic video: a drag and a pinch. */
public interface MotionSource {
    interface MotionListener {
        void setMotionXY(float x, float y);

        void setMotionScale(float scale);
    }
}
