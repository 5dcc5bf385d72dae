/*
 * While active, this plugin polls every 100 ms and calls refresh during playback. It also forwards
 * a named progress event to the current media item when that item implements ProgressListener.
 * onActive starts the poll unless the plugin is released, and onInactive and onDetached cancel it.
 */
package app.live.ui;

import android.support.annotation.Nullable;

public class ProgressPollWidget extends AbstractPlayerPlugin {

    private boolean isActive;
    private ProgressListener listener;
    private Runnable progressPoller = new Runnable() {

        @Override
        public void run() {
            // The runnable reposts itself even when not playing, so only removeCallbacks stops the
            // loop.
            if (isPlaying() && ProgressPollWidget.this.isActive) {
                refresh();
            }
            ProgressPollWidget.this.postDelayed(this, 100);
        }
    };

    public interface ProgressListener {
        void onProgress(int i);
    }

    @Override
    public void onItemChanged(@Nullable MediaItem oldItem, MediaItem newItem) {
        super.onItemChanged(oldItem, newItem);
        // An item that is not a ProgressListener leaves the previous listener in place.
        if (newItem instanceof ProgressListener) {
            this.listener = (ProgressListener) newItem;
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        removeCallbacks(this.progressPoller);
        this.listener = null;
    }

    @Override
    public void onRegisterEvents() {
        super.onRegisterEvents();
        registerEvents(this, StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onInactive() {
        super.onInactive();
        this.isActive = false;
        removeCallbacks(this.progressPoller);
    }

    @Override
    public void onActive() {
        super.onActive();
        this.isActive = true;
        if (!isReleased()) {
            // Removing first keeps repeated onActive calls from queuing more than one poller.
            removeCallbacks(this.progressPoller);
            postDelayed(this.progressPoller, 100);
        }
    }

    @Override
    public void onEvent(String what, Object... args) {
        if (StringDecoder.decode(new byte[]{}).equals(what) && this.listener != null) {
            // The event's first argument must be an Integer.
            this.listener.onProgress(((Integer) args[0]).intValue());
        }
        super.onEvent(what, args);
    }
}
