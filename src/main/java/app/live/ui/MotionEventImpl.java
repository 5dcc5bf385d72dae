package app.live.ui;

import android.view.MotionEvent;

/**
 * Motion event axis reading of one platform level.
 */
interface MotionEventImpl {
    float getAxisValue(MotionEvent motionEvent, int axis);
}
