package app.live.ui;

/**
 * Told of each holder an {@link AdapterHost} makes, so that a screen can set its listeners on it.
 */
public interface HolderAttachListener {
    void onHolderAttached(BaseViewHolder holder);
}
