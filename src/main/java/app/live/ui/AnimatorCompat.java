/*
 * Drives a simple time-based animation on a View without the platform animator classes. play()
 * records a start time from the view's drawing clock and posts a frame runnable every 16 ms. Each
 * frame divides elapsed time by the duration to get a fraction from 0 to 1 and reports it to
 * progress listeners, and reaching 1 ends the run. attachView must come before play, since both
 * the clock and the scheduling go through the view. Lifecycle listeners hear start, cancel and
 * end.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.support.annotation.RequiresApi;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Each getHolder call hands out a new animator, and bindView ignores its view, so every animator
 * needs its own attachView call.
 */
@TargetApi(9)
@RequiresApi(9)
class AnimatorCompat implements ViewSource {
    @Override
    public void bindView(View target) {
    }

    @Override
    public PlayerController getHolder() {
        return new ValueAnimatorImpl();
    }

    /**
     * One-shot animator: started and canceled are never reset, so play runs at most once and stop
     * acts at most once per instance.
     */
    static class ValueAnimatorImpl implements PlayerController {
        private boolean canceled = false;
        private long duration = 200;
        private float fraction = 0.0f;
        List<LifecycleListener> listeners = new ArrayList();
        /**
         * Each frame returns at once if stopped, then computes the fraction, reports progress, and
         * either finishes or schedules the next frame 16 ms later.
         */
        private Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
                if (ValueAnimatorImpl.this.canceled) {
                    return;
                }
                // Elapsed drawing time divided by the duration; with the default 200 ms, 50 ms
                // elapsed gives 0.25.
                float delta = 1.0f * ((float) (ValueAnimatorImpl.this.getCurrentTime() - ValueAnimatorImpl.this.startTime)) / ((float) ValueAnimatorImpl.this.duration);
                // Past the duration, or once the view has no parent, the fraction is forced to 1,
                // so the run ends on this frame instead of posting again to a detached view.
                if (delta > 1.0f || ValueAnimatorImpl.this.target.getParent() == null) {
                    delta = 1.0f;
                }
                ValueAnimatorImpl.this.fraction = delta;
                ValueAnimatorImpl.this.notifyUpdateListeners();
                // End listeners fire only on the frame that reaches 1, and no further frame is
                // posted after that.
                if (ValueAnimatorImpl.this.fraction >= 1.0f) {
                    ValueAnimatorImpl.this.notifyEndListeners();
                } else {
                    ValueAnimatorImpl.this.target.postDelayed(ValueAnimatorImpl.this.frameRunnable, 16);
                }
            }
        };
        private long startTime;
        List<PlaybackProgressListener> updateListeners = new ArrayList();
        private boolean started = false;
        View target;

        public ValueAnimatorImpl() {
        }

        @Override
        public void attachView(View view) {
            this.target = view;
        }

        /**
         * Sets the duration in milliseconds despite the name; it is ignored once play has begun,
         * so the divisor never changes mid-run.
         */
        @Override
        public void seekTo(long duration) {
            if (!this.started) {
                this.duration = duration;
            }
        }

        @Override
        public void play() {
            // Start listeners are called before the start time is taken, and the first progress
            // update comes after one 16 ms delay, not immediately.
            if (!this.started) {
                this.started = true;
                this.notifyStartListeners();
                this.fraction = 0.0f;
                this.startTime = this.getCurrentTime();
                this.target.postDelayed(this.frameRunnable, 16);
            }
        }

        @Override
        public float getPlaybackRate() {
            return this.fraction;
        }

        @Override
        public void setStateListener(LifecycleListener listener) {
            this.listeners.add(listener);
        }

        @Override
        public void setProgressListener(PlaybackProgressListener listener) {
            this.updateListeners.add(listener);
        }

        /**
         * Cancel listeners hear only if play had run, but end listeners hear either way; setting
         * canceled makes any pending frame return without work.
         */
        @Override
        public void stop() {
            if (!this.canceled) {
                this.canceled = true;
                if (this.started) {
                    this.notifyCancelListeners();
                }

                this.notifyEndListeners();
            }
        }

        /**
         * Listeners are walked from the last added to the first.
         */
        private void notifyStartListeners() {
            for (int i = -1 + this.listeners.size(); i >= 0; --i) {
                (this.listeners.get(i)).onPrepare(this);
            }

        }

        private void notifyCancelListeners() {
            for (int i = -1 + this.listeners.size(); i >= 0; --i) {
                (this.listeners.get(i)).onStop(this);
            }

        }

        /**
         * Reports the end by calling onStart on each listener, both from the final frame and from
         * stop.
         */
        private void notifyEndListeners() {
            for (int i = -1 + this.listeners.size(); i >= 0; --i) {
                (this.listeners.get(i)).onStart(this);
            }

        }

        /**
         * The view's drawing time is the clock, so target must be set before play or any frame.
         */
        private long getCurrentTime() {
            return this.target.getDrawingTime();
        }

        private void notifyUpdateListeners() {
            for (int i = -1 + this.updateListeners.size(); i >= 0; --i) {
                (this.updateListeners.get(i)).onProgressUpdate(this);
            }

        }
    }
}
