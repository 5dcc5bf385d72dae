/*
 * Follows or unfollows the bound anchor on a tap and updates its own text, selected state and
 * visibility. The new state and the listener call happen only after the request succeeds. bind
 * must run first to set the target, the user and whether to stay visible while following.
 */
package com.bilibili.bililive.videoliveplayer.ui.live.room.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import app.live.ui.ApiDataCallback;
import app.live.ui.LiveRoomApi;
import app.live.ui.R;
import app.live.ui.ToastUtils;

/**
 * The follow button on the live player's overlay: shows whether the signed-in user follows the room's
 * anchor, follows or unfollows on a tap, and tells its listener the new state.
 */
public class LiveFollowButtonInPlayer extends TextView implements View.OnClickListener {
    private long targetId;
    private long userId;
    private boolean following;
    private boolean keepWhenFollowing;
    private boolean requesting;
    private OnFollowStateChangedListener listener;

    public interface OnFollowStateChangedListener {
        void onFollowStateChanged(boolean following);
    }

    public LiveFollowButtonInPlayer(Context context) {
        this(context, null);
    }

    public LiveFollowButtonInPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** Binds the button to the anchor it follows, its state and the signed-in user's id (0 when signed out). */
    public void bind(long targetId, boolean following, long userId, boolean keepWhenFollowing) {
        this.targetId = targetId;
        this.userId = userId;
        this.keepWhenFollowing = keepWhenFollowing;
        setFollowing(following);
    }

    public void setOnFollowStateChangedListener(OnFollowStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isFollowing() {
        return following;
    }

    private void setFollowing(boolean following) {
        this.following = following;
        setText(following ? R.string.live_player_followed : R.string.live_player_follow);
        setSelected(following);
        // Hidden once following unless keepWhenFollowing is set; for example following true and
        // keep false gives GONE.
        setVisibility(following && !keepWhenFollowing ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // A user id of 0 means signed out: it shows a toast and sends no request.
        if (userId == 0) {
            ToastUtils.show(getContext(), R.string.login_require_please_login);
            return;
        }
        // Taps are ignored while a request is in flight, so a double tap can't send a follow and
        // an unfollow together.
        if (requesting) {
            return;
        }
        requesting = true;
        // The target state is fixed at the time of the tap, and the button shows it only once the
        // request succeeds.
        final boolean follow = !following;
        ApiDataCallback<List<Void>> callback = new ApiDataCallback<List<Void>>() {
            @Override
            public void onDataSuccess(List<Void> data) {
                requesting = false;
                setFollowing(follow);
                if (listener != null) {
                    listener.onFollowStateChanged(follow);
                }
            }

            @Override
            public void onError(Throwable t) {
                // On failure the state stays as it was; only the flag is cleared, so the next tap
                // can retry.
                requesting = false;
                ToastUtils.show(getContext(), R.string.live_player_follow_failed);
            }
        };
        if (follow) {
            LiveRoomApi.getInstance().followUp(targetId, callback);
        } else {
            LiveRoomApi.getInstance().unFollowUp(targetId, callback);
        }
    }
}
