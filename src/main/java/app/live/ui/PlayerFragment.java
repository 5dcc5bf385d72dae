/*
 * Fragment hosting the live player. It owns a PlayerController2 and forwards lifecycle callbacks,
 * key and touch events and player commands to it. onCreate restores saved params, writes them into
 * the activity intent's extras through PlayerLauncher, then creates the controller, picking its
 * host by DeviceChecker, and hands over the status and message listeners set earlier. The
 * controller exists only after onCreate: the lifecycle, key, touch, reset and visibility methods
 * assume it is set, while most command methods check for null and do nothing before then. Player
 * params travel through the instance-state bundle together with a marker flag.
 */
package app.live.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class PlayerFragment extends BaseFragment implements NamedPage {

    private static final String fragmentClassName = "com.bilibili.bililive.videoliveplayer.player.LivePlayerFragment";
    private static final String extraKey = StringDecoder.decode(new byte[]{});
    private static final String extraSecondKey = StringDecoder.decode(new byte[]{});

    private PlayerController2 controller;
    private PlayerParams playerParams;
    private MessageSink listener;
    private PlayerEventListener2 statusListener;

    /**
     * Writes a marker flag next to the params so restoreState can tell a bundle written here from
     * any other.
     */
    private void saveState(Bundle bundle) {
        bundle.putBoolean(PlayerFragment.extraSecondKey, true);
        bundle.putParcelable(PlayerFragment.extraKey, playerParams);
    }

    /**
     * Params are read back only when the marker flag is set; a null bundle or a missing flag
     * leaves playerParams unchanged. The returned value is false in every case.
     */
    private boolean restoreState(Bundle bundle) {
        if (bundle != null && bundle.getBoolean(PlayerFragment.extraSecondKey, false)) {
            playerParams = bundle.getParcelable(PlayerFragment.extraKey);
        }
        return false;
    }

    @Override
    public String _getName() {
        try {
            return fragmentClassName;
        } catch (Exception unused) {
            return null;
        }
    }

    public void resetPlayer() {
        controller.resetPlayer(0);
    }

    /**
     * The code travels as the argument of the error-code player event and is dropped while there
     * is no controller.
     */
    public void sendEvent(int errorCode) {
        dispatchEvent(PlayerEvents.EVENT_ERROR_CODE, errorCode);
    }

    public void setItemListener(SimpleUser item) {
        if (controller != null) {
            controller.dispatchEvent(StringDecoder.decode(new byte[]{}), item);
        }
    }

    public void setDataListener(DelayInfo dataItem) {
        if (controller != null) {
            controller.dispatchEvent(StringDecoder.decode(new byte[]{}), dataItem);
        }
    }

    public void setListener(MessageSink listener) {
        this.listener = listener;
        if (controller != null) {
            controller.setListener(listener);
        }
    }

    /**
     * Only stored here; it reaches the controller when onCreate creates it, so a listener set
     * after that is not passed on.
     */
    public void setStatusListener(PlayerEventListener2 listener) {
        this.statusListener = listener;
    }

    public void setTitle(CharSequence title) {
        if (controller != null) {
            controller.setTitle(title);
        }
    }

    public void showMessage(String message) {
        if (controller != null) {
            controller.dispatchEvent(PlayerEvents.EVENT_SHOW_MESSAGE, message);
        }
    }

    public void dispatchEvent(String event, Object... args) {
        if (controller != null) {
            controller.dispatchEvent(event, args);
        }
    }

    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        return controller.onKeyDown(keyCode, event);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return controller.onTouchEvent(event);
    }

    /**
     * Compares references, so an equal but distinct object still counts as a change. Returns true
     * only when the stored reference was replaced, and does not push the params to the controller.
     */
    public boolean setPlayerParams(PlayerParams params) {
        boolean changed = false;
        if (this.playerParams != params) {
            this.playerParams = params;
            changed = true;
        }
        return changed;
    }

    /**
     * Null params are ignored; others go to the controller as an event argument.
     */
    public void updatePlayerParams(PlayerParams params) {
        if (params != null) {
            dispatchEvent(StringDecoder.decode(new byte[]{}), params);
        }
    }

    /**
     * Ready means the controller exists, is initialised and reports prepared.
     */
    public boolean isReady() {

        if (controller != null && controller.isInitialized()) {
            if (controller != null) {
                return controller.isPrepared();
            }
            return true;
        }
        return false;
    }

    public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        return controller.onKeyUp(keyCode, event);
    }

    public PlayerScreenMode getScreenMode() {
        return controller == null ? null : controller.getScreenMode();
    }

    public void setPlayerVisible(boolean visible) {
        controller.setPlayerVisible(visible);
    }

    public boolean isFullscreen() {
        return controller != null && controller.isFullscreen();
    }

    public boolean isLocked() {
        return controller != null && controller.isLocked();
    }

    public void showControls() {
        if (controller != null) {
            controller.dispatchEvent(PlayerEvents.EVENT_SHOW_CONTROLS);
        }
    }

    public void hideControls() {
        if (controller != null) {
            controller.dispatchEvent(PlayerEvents.EVENT_HIDE_CONTROLS);
        }
    }

    public void showError() {
        if (controller != null) {
            controller.dispatchEvent(PlayerEvents.EVENT_SHOW_ERROR);
        }
    }

    /**
     * With no controller this returns true.
     */
    public boolean handleBackPressed() {
        if (controller != null) {
            return controller.onBackPressed();
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        controller.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The controller sees the result before the superclass does.
        controller.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controller != null) {
            controller.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreState(savedInstanceState);

        Intent intent = getActivity().getIntent();

        // An empty bundle is used when the intent has no extras, so PlayerLauncher has a bundle to
        // write into; the filled bundle is then put back on the intent and set on the activity.
        Bundle extra = intent != null ? intent.getExtras() : null;
        extra = extra != null ? extra : new Bundle();

        if (playerParams != null) {
            PlayerLauncher.launch(getActivity(), playerParams, extra);

            intent.putExtras(extra);
            getActivity().setIntent(intent);
        }

        // With device support the host is an ActivityContextProvider; otherwise the Activity
        // constructor wraps the activity in ActivityHost. PlayerViewHolder picks
        // ActivityLiveFragment only for an ActivityContextProvider host.
        if (DeviceChecker.isSupported()) {
            controller = new PlayerController2(true, new ActivityContextProvider(getActivity()));
        } else {
            controller = new PlayerController2(getActivity(), true);
        }
        // Listeners set before onCreate are applied here, once the controller exists.
        controller.setStatusListener(statusListener);
        controller.setListener(listener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return controller.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The controller's state and this fragment's marker and params share one bundle;
        // restoreState in onCreate reads the latter back.
        controller.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        controller.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        controller.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        controller.onViewCreated(view, savedInstanceState);
    }
}
