/*
 * Selects one of three axis implementations by API level (14 and up, 12–13, below 12), used only
 * by getAxisValue; the other methods read the event directly.
 */
package app.live.ui;

import android.os.Build;
import android.view.MotionEvent;

public final class MotionEventCompat {
    static MotionEventImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= 14) {
            impl = new MotionEventImplIcs();
        } else if (Build.VERSION.SDK_INT >= 12) {
            impl = new MotionEventImplHoneycombMr1();
        } else {
            impl = new MotionEventImplBase();
        }
    }

    public static int getActionMasked(MotionEvent motionEvent) {
        // Dropping the pointer-index bits lets a second finger's down event compare equal to
        // ACTION_POINTER_DOWN.
        return motionEvent.getAction() & MotionEvent.ACTION_MASK;
    }

    @Deprecated
    public static int getPointerId(MotionEvent motionEvent, int pointerIndex) {
        return motionEvent.getPointerId(pointerIndex);
    }

    public static float getAxisValue(MotionEvent motionEvent, int axis) {
        return impl.getAxisValue(motionEvent, axis);
    }

    public static int getActionIndex(MotionEvent motionEvent) {
        // Example: action 0x0105 masked with 0xff00 is 0x0100, and shifting by 8 gives pointer
        // index 1.
        return (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
