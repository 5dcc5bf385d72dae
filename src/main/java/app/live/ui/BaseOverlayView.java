package app.live.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

/**
 * A control layer of the player: it makes its view once (createView), is attached to and detached from the
 * player's container, and while attached is updated every second (onTick / onUpdate) or when asked. The hooks
 * carry the names the layers use: onCreated, onInitialize and onViewCreated run once the view is made;
 * onAttached and onShow when it is attached; getPosition and onHide when it is detached.
 */
public abstract class BaseOverlayView implements MediaItem, Page {
    private static final long UPDATE_INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewGroup view;
    private boolean attached;
    private boolean updating;
    private int tick;
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            dispatchUpdate(false);
            if (updating) {
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    protected abstract ViewGroup createView(Context context, ViewGroup parent);

    @Override
    public void attachTo(ViewGroup container) {
        if (attached) {
            return;
        }
        if (view == null) {
            view = createView(container.getContext(), container);
            onCreated();
            onInitialize();
            onViewCreated();
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        attached = true;
        onAttached();
        onShow();
        startUpdating();
        dispatchUpdate(true);
    }

    /** As a page of a page switcher, the layer is attached like any other. */
    @Override
    public void attach(ViewGroup container) {
        attachTo(container);
    }

    @Override
    public void detach(ViewGroup container) {
        detachFrom(container);
    }

    @Override
    public void detachFrom(ViewGroup container) {
        if (!attached) {
            return;
        }
        stopUpdating();
        container.removeView(view);
        attached = false;
        getPosition();
        onHide();
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    public boolean isShowing() {
        return attached && view != null && view.isShown();
    }

    private void dispatchUpdate(boolean force) {
        if (!attached) {
            return;
        }
        tick++;
        long now = SystemClock.elapsedRealtime();
        onTick(tick, now, force);
        onUpdate(tick, now, force);
    }

    public void startUpdating() {
        if (!updating) {
            updating = true;
            handler.postDelayed(updateTask, UPDATE_INTERVAL);
        }
    }

    public void stopUpdating() {
        updating = false;
        handler.removeCallbacks(updateTask);
    }

    public void startUpdates() {
        startUpdating();
    }

    public void stopUpdates() {
        stopUpdating();
    }

    /** Updates the layer now, as its data changed. */
    public void notifyChanged() {
        dispatchUpdate(true);
    }

    public void notifyPanelChanged() {
        notifyChanged();
    }

    public void refresh() {
        notifyChanged();
    }

    public void requestUpdate() {
        notifyChanged();
    }

    public void release() {
        stopUpdating();
        onRelease();
    }

    protected void onCreated() {
    }

    protected void onInitialize() {
    }

    protected void onViewCreated() {
    }

    protected void onAttached() {
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected void getPosition() {
    }

    protected void onTick(int tick, long time, boolean force) {
    }

    protected void onUpdate(int tick, long time, boolean force) {
    }

    protected void onRelease() {
    }

    public void onResume() {
    }

    protected void resetState() {
    }
}
