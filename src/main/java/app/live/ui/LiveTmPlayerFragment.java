/*
 * A list-player fragment that owns a LivePlayerController and forwards the fragment lifecycle to
 * it, wrapped in tracing and page-session calls. The params and event sink reach the controller
 * only once, in onCreate, so both setters must be called before the fragment is created. Playback
 * is paused in onPause only from player state 3 and resumed in onResume only from state 4. Every
 * forwarding call is skipped while the controller is null, which holds until onCreate runs.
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
public class LiveTmPlayerFragment extends Fragment implements ListPlayer.Pausable, NamedPage {
    private LivePlayerController controller;
    /**
     * Passed to TraceHelper.enterMethod in onCreate and onCreateView, and stays null unless
     * assigned from outside.
     */
    public TraceContext traceHook;
    private PlayerEventListener2 eventSink;
    /**
     * Copied into the controller only in onCreate, so a later setPlayerParams leaves the
     * controller unchanged.
     */
    private PlayerParams playerParams;

    private static final String className = "com.bilibili.bililive.listplayer.live.LiveTmPlayerFragment";

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    public static Fragment newInstance() {
        return new LiveTmPlayerFragment();
    }

    public void setEventSink(PlayerEventListener2 sink) {
        eventSink = sink;
    }

    public void setPlayerParams(PlayerParams cpParams) {
        playerParams = cpParams;
    }

    @Override
    public void pausePlayback() {
        // Only state 3 is paused; a call in any other state, or before onCreate, does nothing.
        if (controller != null && controller.getPlayerState() == 3) {
            controller.pause();
        }
    }

    public void resumePlayback() {
        // Only state 4 triggers play; any other state is left as it is.
        if (controller != null && controller.getPlayerState() == 4) {
            controller.play();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (controller != null) {
            controller.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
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
        if (controller != null) {
            controller.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The trace opened here is closed by exitMethod at the end of onCreate, and the two calls
        // must stay paired.
        TraceHelper.beginTrace("LiveTmPlayerFragment");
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
        // The activity trace wraps super.onCreate and the controller setup, and it ends just
        // before exitMethod.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // Built as in-pager with a host wrapping the current activity. It then receives the params
        // and sink as they are at this moment, which are null if the setters have not been called
        // yet.
        controller = new LivePlayerController(true, new PlayerController2.ActivityHost(getActivity()));
        controller.setPlayerParams(playerParams);
        controller.setPlayerEventListener(eventSink);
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
        // Both branches end the fragment trace and exit the method before returning, which keeps
        // the begin and end calls balanced.
        if (controller != null) {
            View views = controller.onCreateView(inflater, container, savedInstanceState);
            ActivityInfo.endTraceFragment(getClass().getName());
            TraceHelper.exitMethod();
            return views;
        }
        ActivityInfo.endTraceFragment(getClass().getName());
        TraceHelper.exitMethod();
        // Reached only if onCreate has not built the controller, in which case the fragment has no
        // view.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.onDestroy();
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
        // The dispatcher and trace are notified before super.onPause, and the controller after it.
        LifecycleDispatcher.getInstance().onFragmentPause(this);
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        if (controller != null) {
            controller.onPause();
            // The controller is paused first, then playback itself if it is in state 3.
            pausePlayback();
        }
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.getInstance().onFragmentResume(this);
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        if (controller != null) {
            controller.onResume();
            // Mirrors onPause: the controller resumes first, then playback if it is in state 4.
            // The resume trace is closed even when there is no controller.
            resumePlayback();
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controller != null) {
            controller.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        SessionTracker.getInstance().onPageStart();
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        if (controller != null) {
            controller.onStart();
        }
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        SessionTracker.getInstance().onPageStop();
        ActivityInfo.stopActivity();
        super.onStop();
        if (controller != null) {
            controller.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LifecycleDispatcher.getInstance().onFragmentViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        if (controller != null) {
            controller.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes go only to the dispatcher; the controller is not told.
        LifecycleDispatcher.getInstance().onFragmentVisibilityChanged(this, isVisibleToUser);
    }
}
