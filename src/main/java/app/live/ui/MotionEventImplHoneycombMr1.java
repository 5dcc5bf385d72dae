package app.live.ui;

import android.view.MotionEvent;

/**
 * Axes read by the platform (API 12 and up).
 */
class MotionEventImplHoneycombMr1 implements MotionEventImpl {
    @Override
    public float getAxisValue(MotionEvent motionEvent, int axis) {
        return motionEvent.getAxisValue(axis);
    }
}
