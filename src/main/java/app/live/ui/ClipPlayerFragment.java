/*
 * Fragment that owns a ControllerLayerManager player, forwards each lifecycle callback to it, and
 * reports lifecycle and trace events to LifecycleDispatcher, ActivityInfo, SessionTracker and
 * TraceHelper. Before a player is built, the current params are bound into a new Intent set on the
 * host activity. The factory, listener and params setters must be called before onCreate for that
 * player to use them. Playback queries map the player's integer state: 3 is playing, 5 is
 * completed, and 0 or 4 count as stopped.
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
public class ClipPlayerFragment extends Fragment implements ClipPlayerHost.PlaybackControl, NamedPage{
    /**
     * Fixed name returned by _getName.
     */
    private static final String CLASS_NAME = "com.bilibili.bililive.listplayer.clip.ClipPlayerFragment";

    private ControllerLayerManager player;
    /**
     * When null, the player is built with an ActivityContextProvider wrapping the host activity.
     */
    private FragmentHostListener playerFactory;
    private PlayerEventListener2 listener;
    private PlayerParams params;

    public static Fragment newInstance() {
        return new ClipPlayerFragment();
    }
    /**
     * Passed to TraceHelper.bind in onCreate and onCreateView; it may be null.
     */
    public TraceContext guard;


    @Override
    public void stopPlayback() {
        // A player that has already completed (state 5) is not stopped again.
        if (this.player != null && this.player.getPlayerState() != 5) {
            this.player.stop();
        }
    }


    public void dispatchCommand(int i) {
        if (this.player != null) {
            // The integer is sent as the only argument of the posted event.
            this.player.postEvent(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(i)});
        }
    }

    public void setPlayerFactory(@Nullable FragmentHostListener fragmentHostListener) {
        this.playerFactory = fragmentHostListener;
    }

    public void setEventListener(@Nullable PlayerEventListener2 playerEventListener) {
        this.listener = playerEventListener;
    }

    public void setParams(@Nullable PlayerParams playerParams) {
        this.params = playerParams;
    }

    public void startPlayback(PlayerParams playerParams) {
        // Does nothing when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }
        this.params = playerParams;
        Intent intent = new Intent();
        intent.putExtras(ParamsBinder.bindParams(getActivity(), new Bundle(), this.params));
        getActivity().setIntent(intent);
        // A player created here gets no event listener; only onCreate calls
        // setPlayerEventListener.
        if (this.player == null) {
            this.player = new ControllerLayerManager(true, this.playerFactory == null ? new ActivityContextProvider(getActivity()) : this.playerFactory);
        }
        this.player.startPlayback(playerParams);
    }

    public void resumePlayback() {
        // Has no null check, so it needs a player created earlier by onCreate or startPlayback.
        this.player.play();
    }

    public void pausePlayback() {
        if (this.player != null) {
            this.player.pause();
        }
    }

    public void resumeIfReady() {
        // Resumes only from the stopped states 0 or 4, leaving playing or completed players alone.
        if (this.player != null && isStopped()) {
            this.player.play();
        }
    }

    public boolean isPlaying() {
        return this.player != null && this.player.getPlayerState() == 3;
    }

    public boolean isCompleted() {
        return this.player != null && this.player.getPlayerState() == 5;
    }

    public boolean shouldExit() {
        // With no player there is nothing to keep, so the answer is yes.
        return this.player != null ? this.player.shouldExit() : true;
    }

    public boolean isStopped() {
        if (this.player != null) {
            // Only states 0 and 4 count as stopped; with no player the result is false.
            switch (this.player.getPlayerState()) {
                case 0:
                case 4:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (this.player != null) {
            this.player.onActivityCreated(bundle);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (this.player != null) {
            this.player.onActivityResult(i, i2, intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LifecycleDispatcher.getInstance().onAttach(this, context);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.player != null) {
            this.player.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        TraceHelper.start("ClipPlayerFragment");
        // Binding is tried with the guard first; on NoSuchFieldError it is tried once with null.
        // Both paths break, so the loop runs at most once and a second failure is ignored.
        try {
            TraceHelper.bind(this.guard, "", null);
        } catch (NoSuchFieldError e) {
            // the trace field is missing at runtime: retry without a context
            while (true) {
                try {
                    TraceHelper.bind(null, "", null);
                    break;
                } catch (NoSuchFieldError ignored) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(bundle);
        // The activity's intent is replaced before the player is built; params may still be null
        // here if setParams was not called.
        Intent intent = new Intent();
        intent.putExtras(ParamsBinder.bindParams(getActivity(), new Bundle(), this.params));
        getActivity().setIntent(intent);
        if (this.playerFactory != null) {
            this.player = new ControllerLayerManager(true, this.playerFactory);
        } else {
            this.player = new ControllerLayerManager(true, new ActivityContextProvider(getActivity()));
        }
        // The listener is captured now, so a later setEventListener call does not reach this
        // player.
        this.player.setPlayerEventListener(this.listener);
        ActivityInfo.endTraceActivity(getClass().getName());
        TraceHelper.end();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        try {
            TraceHelper.bind(this.guard, "", null);
        } catch (NoSuchFieldError e) {
            // the trace field is missing at runtime: retry without a context
            while (true) {
                try {
                    TraceHelper.bind(null, "", null);
                    break;
                } catch (NoSuchFieldError ignored) {
                    break;
                }
            }
        }
        ActivityInfo.startTraceFragment(getClass().getName());
        // Trace end calls run on both paths; with no player, no view is created.
        if (this.player != null) {
            View view = this.player.onCreateView(layoutInflater, viewGroup, bundle);
            ActivityInfo.endTraceFragment(getClass().getName());
            TraceHelper.end();
            return view;
        }
        ActivityInfo.endTraceFragment(getClass().getName());
        TraceHelper.end();
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.player != null) {
            this.player.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.getInstance().onDetach(this);
    }

    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        LifecycleDispatcher.getInstance().onHiddenChanged(this, z);
    }

    @Override
    public void onPause() {
        // Dispatcher and trace bookkeeping run before the superclass call, and the player is
        // paused after it.
        LifecycleDispatcher.getInstance().onPause(this);
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        if (this.player != null) {
            this.player.onPause();
        }
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.getInstance().onResume(this);
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        if (this.player != null) {
            this.player.onResume();
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.player != null) {
            this.player.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onStart() {
        // The session tracker sees the start before the fragment and player do.
        SessionTracker.getInstance().onStart();
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        if (this.player != null) {
            this.player.onStart();
        }
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        SessionTracker.getInstance().onStop();
        ActivityInfo.stopActivity();
        super.onStop();
        if (this.player != null) {
            this.player.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        LifecycleDispatcher.getInstance().onViewCreated(this, view, bundle);
        super.onViewCreated(view, bundle);
        if (this.player != null) {
            this.player.onViewCreated(view, bundle);
        }
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        LifecycleDispatcher.getInstance().setUserVisibleHint(this, z);
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }
}
