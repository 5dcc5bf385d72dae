package app.live.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

/**
 * The clip lists' player: one ClipPlayerFragment, placed in the list's player view over the card of
 * the clip it plays, from the position the clip was left at; its host is the list's activity.
 */
public class ClipPlayer {
    private final FragmentManager fragmentManager;
    private final PlayerFragmentHolder holder = new PlayerFragmentHolder();
    private View playerView;
    private ViewGroup container;

    private ClipPlayer(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static ClipPlayer newInstance(FragmentManager fragmentManager) {
        return new ClipPlayer(fragmentManager);
    }

    /** playerView moves over the playing card; the fragment goes into container. */
    public void attachViews(View playerView, View container) {
        this.playerView = playerView;
        this.container = (ViewGroup) container;
        playerView.setVisibility(View.INVISIBLE);
    }

    public void play(ClipVideoItem item) {
        if (container == null || item == null || item.mClipVideo == null) {
            return;
        }
        playerView.setVisibility(View.VISIBLE);
        holder.attach(container, fragmentManager);
        holder.showFragment(ClipParamsFactory.createParams(item.mClipVideo.mId, item.mClipVideo.mVideoPlayurl,
                item.mClipVideo.mDesc, item.mClipVideo.mFirstPicUrl, item.mSeekedPostion, 110), null, null);
    }

    public void pause() {
        holder.pausePlayback();
    }

    public void resume() {
        holder.resumePlayback();
    }

    public void stop() {
        holder.release();
        if (playerView != null) {
            playerView.setVisibility(View.INVISIBLE);
        }
    }

    /** A clip is placed in the player. */
    public boolean isPrepared() {
        return holder.getFragment() != null;
    }

    public boolean isCompleted() {
        Fragment fragment = holder.getFragment();
        return fragment instanceof ClipPlayerFragment && ((ClipPlayerFragment) fragment).isCompleted();
    }
}
