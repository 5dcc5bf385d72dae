package app.live.ui;

import android.view.MotionEvent;

/**
 * Before axes: only x and y can be read.
 */
class MotionEventImplBase implements MotionEventImpl {
    @Override
    public float getAxisValue(MotionEvent motionEvent, int axis) {
        if (axis == MotionEvent.AXIS_X) {
            return motionEvent.getX();
        }
        if (axis == MotionEvent.AXIS_Y) {
            return motionEvent.getY();
        }
        return 0;
    }
}
