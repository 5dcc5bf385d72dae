/*
 * Drives a player's plugin chain from its host page. onCreateView finds the Activity behind the
 * inflater's context and builds the player container. onViewCreated then creates the view holder,
 * takes its chain, appends a plugin that forwards numbered events to the status listener, reads
 * PlayerParams from the launch intent, binds the chain to the activity, container and view, and
 * dispatches create and view-created. Each later lifecycle, key, touch and result call goes to the
 * chain and does nothing while the chain is null: before onViewCreated, when the holder gives no
 * chain, or after onDestroy.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * Runs a player inside a host page: it makes the player's views (createFloatingLayer), the holder of those views
 * (createViewBase), whose plugin chain it binds to the playback's parameters that the launcher put into the
 * activity's intent (ParamsBinder), and hands the page's lifecycle, keys, touches and events to that chain.
 * The player's numbered events go to the status listener.
 */
public abstract class BaseController<T extends PlayerHolder<?>> {
    private final boolean continueInBackground;
    private final FragmentHostListener host;
    /**
     * Set in onCreateView, so it is null until that runs.
     */
    private Activity activity;
    private PlayerEventListener2 statusListener;
    private CharSequence title;
    protected T viewHolder;
    protected PlayerSession playerSession;
    protected PlayerController3 playerController;
    protected ComponentHost playerContainer;
    /**
     * The view holder's plugin chain; null means not yet set up or already destroyed, and every
     * forwarding method checks it first.
     */
    private AbstractPlayerPlugin chain;

    public BaseController(boolean continueInBackground, FragmentHostListener host) {
        this.continueInBackground = continueInBackground;
        this.host = host;
    }

    public abstract PlayerHolder createViewBase(View view, FragmentHostListener host);

    protected abstract ComponentHost createFloatingLayer();

    protected abstract CodecSelector createDataSource();

    /** The intent whose extras hold the playback's parameters: the activity's own unless a subclass makes one. */
    protected Intent createLaunchIntent() {
        return activity.getIntent();
    }

    /** Picks up a playback that goes on in the background; none here. */
    protected void startBackgroundService() {
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        // Prefers the host's context and falls back to the activity when there is no host or the
        // host has no context yet.
        return host != null && host.getContext() != null ? host.getContext() : activity;
    }

    public void setStatusListener(PlayerEventListener2 listener) {
        this.statusListener = listener;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Strips ContextWrapper layers until an Activity is reached; the inflater's context must
        // wrap an Activity, or the cast below throws ClassCastException.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        activity = (Activity) context;
        playerContainer = createFloatingLayer();
        return playerContainer.resolveGroup(null);
    }

    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The unchecked cast assumes createViewBase returns the subclass's T; any other holder
        // type fails only where viewHolder is used as T.
        viewHolder = (T) createViewBase(view, host);
        viewHolder.onViewCreated(view, savedInstanceState);
        chain = viewHolder.getComponents();
        // Without a chain, no listener, params or dispatch are set up, and every later call stays
        // a no-op.
        if (chain == null) {
            return;
        }
        // The listener field is read at each event, so setStatusListener can be called before or
        // after this point.
        chain.add(new AbstractPlayerPlugin() {
            @Override
            protected void onEvent(int what, Object... args) {
                if (statusListener != null) {
                    statusListener.onEvent(what, args);
                }
            }
        });
        Intent intent = createLaunchIntent();
        // The intent or its extras may be missing; a null params result is replaced by a default
        // PlayerParams at bindHost.
        PlayerParams params = ParamsBinder.read(activity, intent == null ? null : intent.getExtras());
        // Order: codec selector, host binding, player host, then the session and controller
        // lookups and the create and view-created dispatches; startBackgroundService runs last,
        // once the chain is set up.
        chain.setCodecSelector(createDataSource());
        chain.bindHost(activity, playerContainer, (ViewGroup) view, params != null ? params : new PlayerParams());
        chain.setPlayerHost(host);
        playerSession = chain.getPlayerSession();
        playerController = chain.getPlayerController();
        chain.dispatchCreate(savedInstanceState);
        chain.dispatchViewCreated(view, savedInstanceState);
        startBackgroundService();
    }

    public boolean isInitialized() {
        return chain != null;
    }

    public boolean isPrepared() {
        return chain != null && chain.isPlayerPrepared();
    }

    public void resetPlayer(int reason) {
        if (chain != null) {
            // Releases the player but keeps the chain, so isInitialized stays true afterwards.
            chain.releasePlayer();
        }
    }

    public void dispatchEvent(String event, Object... args) {
        if (chain != null) {
            chain.dispatchEvent(event, args);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return chain != null && chain.dispatchKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up is never passed to the chain and is always reported as unhandled.
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return chain != null && chain.dispatchTouch(event);
    }

    public PlayerScreenMode getScreenMode() {
        return chain == null ? null : chain.getScreenMode();
    }

    public void setPlayerVisible(boolean visible) {
        View view = playerContainer == null ? null : playerContainer.resolveGroup(null);
        if (view != null) {
            // INVISIBLE keeps the player's layout space while it is hidden.
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean isFullscreen() {
        return chain != null && chain.isFullScreen();
    }

    public boolean isLocked() {
        return chain != null && chain.isLocked();
    }

    /** Back leaves the full screen first; otherwise the page handles it. */
    public boolean onBackPressed() {
        // Example: in full screen, back exits it and returns true, so the page stays; otherwise
        // false lets the page handle back itself.
        if (isFullscreen()) {
            chain.performExitFullscreen();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chain != null) {
            chain.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (chain != null) {
            chain.dispatchConfigurationChanged(newConfig);
        }
    }

    public void onStart() {
        if (chain != null) {
            chain.dispatchStart();
        }
    }

    public void onResume() {
        if (chain != null) {
            chain.dispatchResume();
        }
    }

    public void onPause() {
        if (chain != null) {
            chain.dispatchPause();
        }
    }

    public void onStop() {
        if (chain != null) {
            chain.dispatchStop();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (chain != null) {
            chain.dispatchSaveState(outState);
            // The current PlayerParams are written into the same bundle as the chain's own state,
            // through ParamsBinder.
            ParamsBinder.save(activity, outState, chain.getPlayerParams());
        }
    }

    public void onDestroy() {
        if (chain != null) {
            chain.dispatchDestroy();
            // Nulling the chain after destroy makes every later forwarded call a no-op and
            // isInitialized false.
            chain = null;
        }
    }
}
