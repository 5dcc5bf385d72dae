/*
 * A list-player fragment that owns a VideoPlayerController, forwards the fragment lifecycle to it
 * with tracing and session calls, and lets the list mark its item as playing or paused. In
 * onCreate the stored PlayerParams are written into a bundle and set as the host activity's intent
 * before the controller is built from that activity. For that reason setPlayerParams and
 * setEventSink must be called before the fragment is created. A single PlayerStateEvent is created
 * lazily and reused for every markPlaying and markPaused call. Every controller call is skipped
 * while the controller is null, which holds until onCreate.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

@Instrumented
public class VideoPlayerFragment extends Fragment implements ListPlayer.Pausable, NamedPage {
    private VideoPlayerController presenter;
    public TraceContext traceHook;
    private PlayerEventListener2 eventSink;
    private PlayerParams playerParams;

    /**
     * Built on the first getState after onCreate and reused afterwards, and it keeps the host and
     * player captured at that first call.
     */
    private PlayerStateEvent cachedState;

    private static final String className = "com.bilibili.bililive.listplayer.video.VideoPlayerFragment";

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    public static VideoPlayerFragment newInstance() {
        return new VideoPlayerFragment();
    }

    public void setEventSink(PlayerEventListener2 sink) {
        eventSink = sink;
    }

    public void setPlayerParams(PlayerParams cpParams) {
        playerParams = cpParams;
    }

    @Override
    public void pausePlayback() {
        // Pauses in every state except 5, unlike the live fragment, which pauses only from one
        // state.
        if (presenter != null && presenter.getPlayerState() != 5) {
            presenter.pause();
        }
    }

    /**
     * Each level of the chain is checked, so missing params or resolve params yield false instead
     * of an exception.
     */
    public boolean isSameAvid(int avid) {
        return playerParams != null
                && playerParams.mVideoParams != null
                && playerParams.mVideoParams.mResolveParams != null
                && playerParams.mVideoParams.mResolveParams.mAvid == avid;
    }

    @Nullable
    public PlayerStateEvent getState() {
        // Null until onCreate builds the presenter, and until then markPlaying and markPaused
        // return without effect.
        if (presenter == null) {
            return null;
        }
        boolean needsInit = cachedState == null;

        if (needsInit) {
            cachedState = new PlayerStateEvent();
            cachedState.host = presenter.getHost();
            cachedState.player = presenter.getPlayer();
        }
        return cachedState;
    }

    public void markPlaying() {
        PlayerStateEvent state = getState();
        if (state == null) {
            return;
        }
        // The shared event is changed, recomputed by update, passed to dispatchState and then to
        // applyState. markPaused runs the same steps with playing set to false.
        state.playing = true;
        state.update();
        presenter.dispatchState(state);
        presenter.applyState(state);
    }

    public void markPaused() {
        PlayerStateEvent state = getState();
        if (state == null) {
            return;
        }
        state.playing = false;
        state.update();
        presenter.dispatchState(state);
        presenter.applyState(state);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            presenter.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LifecycleDispatcher.getInstance().onFragmentAttach(this, context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (presenter != null) {
            presenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The trace opened here is closed by exitMethod at the end, and every exit path must keep
        // the pair.
        TraceHelper.beginTrace("VideoPlayerFragment");
        try {
            TraceHelper.enterMethod(traceHook, "", null);
        } catch (NoSuchFieldError e) {
            // retry once without the trace context
            NoSuchFieldError e1 = e;
            while (true) {
                try {
                    TraceHelper.enterMethod(null, "", null);
                    break;
                } catch (NoSuchFieldError e2) {
                    e1 = e2;
                    break;
                }
            }
        }
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // The bundle built from playerParams replaces the activity's intent, so anything that
        // reads getActivity().getIntent() afterwards sees these params instead of the earlier
        // extras.
        Intent intent = new Intent();
        Bundle nav = new Bundle();
        nav = ParamsBinder.writeToBundle(getActivity(), nav, playerParams);
        intent.putExtras(nav);
        getActivity().setIntent(intent);
        presenter = new VideoPlayerController(true, false, getActivity());
        // The event sink is copied here once, so later setEventSink calls do not reach the
        // presenter.
        presenter.setPlayerCallback(eventSink);
        ActivityInfo.endTraceActivity(getClass().getName());
        TraceHelper.exitMethod();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            TraceHelper.enterMethod(traceHook, "", null);
        } catch (NoSuchFieldError e) {
            // retry once without the trace context
            NoSuchFieldError e1 = e;
            while (true) {
                try {
                    TraceHelper.enterMethod(null, "", null);
                    break;
                } catch (NoSuchFieldError e2) {
                    e1 = e2;
                    break;
                }
            }
        }
        ActivityInfo.startTraceFragment(getClass().getName());
        // Both branches end the fragment trace and exit the method, which keeps the begin and end
        // pairs balanced.
        if (presenter != null) {
            View views = presenter.onCreateView(inflater, container, savedInstanceState);
            ActivityInfo.endTraceFragment(getClass().getName());
            TraceHelper.exitMethod();
            return views;
        }
        ActivityInfo.endTraceFragment(getClass().getName());
        TraceHelper.exitMethod();
        // Reached only before onCreate, in which case the fragment shows no view.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.getInstance().onFragmentDetach(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LifecycleDispatcher.getInstance().onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        // The dispatcher and trace are told before super.onPause and the presenter is paused
        // afterwards. Unlike the live fragment, no explicit pausePlayback follows.
        LifecycleDispatcher.getInstance().onFragmentPause(this);
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.getInstance().onFragmentResume(this);
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        if (presenter != null) {
            // Only the presenter is resumed; playback is not restarted here.
            presenter.onResume();
        }
        // The resume trace is closed even when there is no presenter.
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        // The page session start comes before the base call and the presenter's onStart.
        SessionTracker.getInstance().onPageStart();
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        // The page session stop and the trace stop happen before the base call and the presenter's
        // onStop.
        SessionTracker.getInstance().onPageStop();
        ActivityInfo.stopActivity();
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The dispatcher sees the view before super.onViewCreated and the presenter.
        LifecycleDispatcher.getInstance().onFragmentViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes reach only the dispatcher, not the presenter.
        LifecycleDispatcher.getInstance().onFragmentVisibilityChanged(this, isVisibleToUser);
    }
}
