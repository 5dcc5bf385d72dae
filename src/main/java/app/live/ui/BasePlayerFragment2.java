/*
 * Player host base that installs PlayerViewHolder2 as its view holder and tracks whether danmaku
 * is hidden. Visibility events set that flag in onReceiveEvent. onPauseRequested reads the flag
 * and passes a pause request to the parent only while danmaku is shown. The first rendered frame
 * is turned into command 2349 before the parent sees the info.
 */
package app.live.ui;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放器基类
 */
public class BasePlayerFragment2 extends PlayerPluginHost {
    private boolean danmakuHidden;

    /**
     * 创建Holder
     */
    protected ViewLayer createViewHolder(ComponentHost host) {
        return new PlayerViewHolder2(host);
    }


    public void setEventHandler(MessageSink eventHandler) {
        postEvent(StringDecoder.decode(new byte[]{}), eventHandler);
    }


    @Override
    public boolean isInteractive() {
        super.isInteractive();
        // A delegate, when present, decides whether the player is interactive. Otherwise only a
        // PlayerTimerPanel as the current page counts as interactive, and the parent's result is
        // not used.
        if (getDelegate() != null) {
            return getDelegate().isInteractive();
        }
        return getCurrentPage() instanceof PlayerTimerPanel;
    }

    @Override
    public void onPauseRequested() {
        if (!danmakuHidden) {
            super.onPauseRequested();
        }
    }


    @Override
    public void onPlayerShown() {
        super.onPlayerShown();
    }

    protected String getDanmakuKey() {
        return StringDecoder.decode(new byte[]{});
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Command 2349 is posted when the first video frame renders, and the info still
                // goes on to the parent afterwards.
                postCommand(2349);
                break;
        }
        return super.onInfo(mp, what, extra);
    }

    @Override
    public void onReceiveEvent(String event, Object... args) {
        super.onReceiveEvent(event, args);
        if (PlayerEvents.EVENT_DANMAKU_VISIBILITY.equals(event)) {
            boolean hidden = true;
            // With no argument the event counts as hidden. Only an exact Boolean.TRUE first
            // argument means hidden, so false, null or any non-Boolean value marks danmaku as
            // shown.
            if (args.length > 0) {
                hidden = Boolean.TRUE.equals(args[0]);
            }
            danmakuHidden = hidden;
        }
    }
}
