package app.live.ui;

import android.support.annotation.Nullable;

/** The player plugin that hides the control view while the player is inactive (out of focus) and shows it again once it is active. */
public class FocusFeature extends AbstractPlayerPlugin {

    private Listener listener;

    public interface Listener {
        void setHidden(boolean hidden);
    }

    @Override
    public void onItemChanged(@Nullable MediaItem oldItem, MediaItem newItem) {
        super.onItemChanged(oldItem, newItem);
        if (newItem instanceof Listener) {
            this.listener = (Listener) newItem;
        }
    }

    @Override
    public void onActive() {
        super.onActive();
        if (this.listener != null) {
            this.listener.setHidden(false);
        }
    }

    @Override
    public void onInactive() {
        super.onInactive();
        if (this.listener != null) {
            this.listener.setHidden(true);
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        this.listener = null;
    }
}
