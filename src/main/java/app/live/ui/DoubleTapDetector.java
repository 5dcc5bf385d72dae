/*
 * Detects two taps, each made with two fingers, from touch events fed through onTouchEvent. The
 * first ACTION_DOWN and ACTION_UP are copied, and the up posts a timeout message to TapHandler.
 * Each ACTION_POINTER_DOWN that brings the count to exactly two pointers increments tapCount. A
 * later ACTION_UP checks isDoubleTap and notifies the listener. The timeout message, ACTION_CANCEL
 * and every finished sequence call reset, which clears the stored events and the counter.
 */
package app.live.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class DoubleTapDetector
{
    private static final String logTag = StringDecoder.decode(new byte[] {});
    /**
     * The system double-tap timeout plus 100 ms. For example, a 300 ms timeout allows a 400 ms gap
     * between the first release and the second press.
     */
    private static final int doubleTapWindow = 100 + ViewConfiguration.getDoubleTapTimeout();
    private TapHandler handler;
    private int tapCount;
    private Context context;
    private DoubleTapListener listener;
    /**
     * Square of the double-tap slop in pixels, set by initSlop.
     */
    private int slopSquared;
    /**
     * These are copies made with MotionEvent.obtain, so they stay valid after the framework
     * recycles the originals.
     */
    private MotionEvent firstDown;
    private MotionEvent firstUp;
    private MotionEvent secondDown;

    class TapHandler extends Handler
    {
        private TapHandler()
        {
        }

        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                // Message 1 expires a pending tap sequence.
                case 1:
                    ErrorReporter2.d(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
                    DoubleTapDetector.this.reset();
                    break;
            }
        }
    }

    public interface DoubleTapListener
    {
        void onDoubleTap(MotionEvent e);
    }

    public DoubleTapDetector(Context context, DoubleTapListener listener)
    {
        this.context = context;
        this.listener = listener;
        // initSlop also creates the handler, so reset and onTouchEvent depend on the constructor
        // having run it.
        initSlop(this.context);
    }

    private void reset()
    {
        firstDown = null;
        firstUp = null;
        secondDown = null;
        tapCount = 0;
        // Cancelling the pending timeout here stops a stale message from resetting a newer
        // sequence.
        handler.removeMessages(1);
    }

    private void initSlop(Context context)
    {
        int slop;
        if (context == null)
        {
            // Falls back to 100 pixels when there is no context, giving slopSquared 10000.
            slop = 100;
        }
        else
        {
            ViewConfiguration vc = ViewConfiguration.get(context);
            slop = vc.getScaledDoubleTapSlop();
        }
        slopSquared = slop * slop;
        // The Handler binds to the looper of the constructing thread, so the detector must be
        // created on a thread that has a Looper.
        handler = new TapHandler();
    }

    private boolean isDoubleTap()
    {
        if (firstDown == null || firstUp == null || secondDown == null)
        {
            return false;
        }
        if (tapCount != 2)
        {
            return false;
        }
        long diff = secondDown.getEventTime() - firstUp.getEventTime();
        // The accepted gap runs from 50 ms up to doubleTapWindow inclusive. With a 400 ms window,
        // both a 30 ms and a 450 ms gap fail.
        if (diff > doubleTapWindow || diff < 50L)
        {
            return false;
        }
        return true;
    }

    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Any new press cancels the pending timeout.
                handler.removeMessages(1);

                if (firstDown == null)
                {
                    firstDown = MotionEvent.obtain(ev);
                    ErrorReporter2.d(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
                }
                else
                {
                    // Every later ACTION_DOWN before a reset replaces secondDown with a fresh
                    // copy.
                    secondDown = MotionEvent.obtain(ev);
                    ErrorReporter2.d(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
                }
                break;

            case MotionEvent.ACTION_UP:
                // Only the first release after the first press starts the timeout, set to
                // doubleTapWindow + 50 ms (450 ms for a 400 ms window).
                if (firstUp == null && firstDown != null)
                {
                    firstUp = MotionEvent.obtain(ev);
                    ErrorReporter2.d(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, doubleTapWindow + 50);
                    break;
                }
                // Any later release ends the sequence. It fires the listener on a valid double tap
                // and resets either way.
                if (isDoubleTap())
                {
                    if (listener != null)
                    {
                        listener.onDoubleTap(ev);
                    }
                    reset();
                    // This is the only path that returns true, which tells the caller the gesture
                    // was consumed.
                    return true;
                }
                reset();
                break;

            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(1);
                reset();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger is counted. A third or further pointer abandons the whole
                // sequence.
                boolean isSecondFinger = (ev.getPointerCount() == 2);
                if (!isSecondFinger)
                {
                    reset();
                    ErrorReporter2.d(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
                }
                else
                {
                    tapCount++;
                    ErrorReporter2.d(StringDecoder.decode(new byte[] {}), String.format(StringDecoder.decode(new byte[] {}), tapCount));
                }
                break;
        }

        return false;
    }
}
