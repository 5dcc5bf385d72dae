/*
 * Live-room player controller that builds a PlayerViewHolder, passes a message sink to it and
 * hands playback over to the background music service. One constructor wraps an Activity in
 * ActivityHost; the other takes a host listener directly and also keeps it in the host field. The
 * sink can be given before or after the view exists: setListener passes it on when the view holder
 * is already there, and onViewCreated applies the stored one once it is. startBackgroundService
 * reads static fields of BackgroundMusicService to decide whether to adopt its running player now
 * or to start the service on a later UI pass.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.lang.ref.WeakReference;

import tv.danmaku.bili.ui.player.notification.BackgroundMusicService;

public class PlayerController2 extends BaseController<PlayerViewHolder> {
    private MessageSink listener;
    private FragmentHostListener host;

    public PlayerController2(@NonNull Activity host, boolean continueInBackground) {
        super(continueInBackground, new ActivityHost(host));
    }

    public PlayerController2(boolean continueInBackground, FragmentHostListener host) {
        super(continueInBackground, host);

        this.host = host;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Covers a setListener call that came before the view holder existed.
        if (viewHolder != null) {
            viewHolder.setListener(listener);
        }
    }

    public void setListener(MessageSink listener) {
        this.listener = listener;
        if (viewHolder != null) {
            viewHolder.setListener(listener);
        }
    }

    protected CodecSelector createDataSource() {
        return new CodecConfigSelector2();
    }

    public PlayerHolder createViewBase(View view, FragmentHostListener host) {
        return createPlayerView(view, host);
    }

    public PlayerViewHolder createPlayerView(View view, FragmentHostListener host) {
        return new PlayerViewHolder(view, host);
    }

    private boolean isMusicPlaying() {
        return BackgroundMusicService.sIsPlaying;
    }

    protected ComponentHost createFloatingLayer() {
        return new ResourceLayoutFactory(getActivity(), R.layout.bili_live_play_container);
    }

    @Override
    protected void startBackgroundService() {
        super.startBackgroundService();

        Context context = getContext();
        if (context == null) {
            return;
        }

        // When music is playing through a MediaPlaybackController, this controller adopts that
        // player's session context and controller. It then starts the service unless that
        // controller is released; a null controller counts as not released, so the service still
        // starts.
        if (isMusicPlaying()) {
            PlayerCallback listener = BackgroundMusicService.sPlayer;
            if (listener instanceof MediaPlaybackController) {
                PlayerController3 controller = ((MediaPlaybackController) listener).getController();
                boolean playerNotEnable = false;
                if (controller != null) {
                    playerNotEnable = controller.isReleased();
                }

                playerSession = ((MediaPlaybackController) listener).getSession().getPlayerContext();

                this.playerController = controller;

                if (!playerNotEnable) {
                    Intent intent = new Intent(context, BackgroundMusicService.class);
                    intent.setAction(StringDecoder.decode(new byte[]{}));
                    context.startService(intent);
                }
            }
        } else if (BackgroundMusicService.sIsPending
                && playerContainer != null
                && playerContainer.getView(null) != null) {
            // With a pending flag and a container view, the start is posted to that view's queue
            // so it runs after the current UI work rather than at once.
            playerContainer.getView(null).post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, BackgroundMusicService.class);
                    intent.setAction(StringDecoder.decode(new byte[]{}));
                    context.startService(intent);
                }
            });
        }
    }

    /**
     * Holds its Activity only through a WeakReference so the controller does not keep a destroyed
     * activity alive; each method that reads the reference handles a collected activity.
     */
    static class ActivityHost implements FragmentHostListener {
        WeakReference<Activity> activityRef;

        ActivityHost(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public Activity getActivity() {
            return activityRef.get();
        }

        /**
         * Index 100 opens a dialog and 300 a notice dialog, both chosen by msg. Any other index,
         * or an activity that is gone, does nothing.
         */
        @Override
        public void dispatchAction(int index, int msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if ((100) == (index)) {
                LiveRouter.showDialogById(activity, msg);
            } else if ((300) == (index)) {
                LiveRouter.showNoticeDialogById(activity, msg);
            }
        }

        @Override
        public Context getContext() {
            // Returns the application context rather than the activity, and null once the activity
            // has been collected.
            Activity activity = getActivity();
            if (activity != null) {
                return activity.getApplicationContext();
            } else {
                return null;
            }
        }

        /**
         * Each factory method here returns a new object per call; createSettings instead returns
         * whatever FreeDataPrefs.getInstance gives.
         */
        public CoreFactory createCoreFactory() {
            return new DefaultCoreFactory();
        }

        public RendererFactory2 createVideoRenderer() {
            return new NullResolverFactory();
        }

        public ResolverHelper createResolverHelper() {
            return new MediaProviderFactory();
        }

        public PlaySourceFactory createSubtitleProvider() {
            return new PlaySourceResolverFactory();
        }

        public ScalerFactory createScalerFactory() {
            return new DefaultPlayerFactory();
        }

        public ResolverFactoryApi createResolverFactory() {
            return new ResolverFactory();
        }

        public ConfigProvider createSettings() {
            return FreeDataPrefs.getInstance();
        }
    }
}
