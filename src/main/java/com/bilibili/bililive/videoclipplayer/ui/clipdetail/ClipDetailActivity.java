/*
 * Builds a vertical clip list whose adapter and playback the presenter owns, and keeps the list
 * and the presenter agreed on the current position. onCreate creates the player holder before the
 * presenter, which takes it, then wires the window, the adapter and the scroll listener, and calls
 * presenter.start last. A settled scroll reports a new fully visible position through setPage, and
 * showPageState moves the list the other way. Both update pageIndex, which getVideoAdapter uses to
 * find the current card's holder.
 */
package com.bilibili.bililive.videoclipplayer.ui.clipdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

import app.live.ui.BaseActivity2;
import app.live.ui.ClipDetailContract;
import app.live.ui.ClipPlayerPresenter;
import app.live.ui.ClipVideoAdapter;
import app.live.ui.PlayerFragmentHolder;
import app.live.ui.R;

/**
 * The clip detail screen: plays the clips that its intent's loader extras name. The presenter loads them into
 * the list, one page a clip, and puts the player into the current page's card.
 */
public class ClipDetailActivity extends BaseActivity2 implements ClipDetailContract.ClipDetailView {
    private ClipPlayerPresenter presenter;
    private PlayerFragmentHolder playerHolder;
    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    private TextView descText;
    private View loadingView;
    /**
     * The current position starts at 0. The scroll listener and showPageState both write it, so
     * the two directions agree.
     */
    private int pageIndex;
    /**
     * Holds the last id passed to setVideoIdValue or showVideoId, and is 0 before either is
     * called. getCurrentVideoId returns it.
     */
    private long videoId;
    private boolean favorite;

    /**
     * Sets no extras; whatever the presenter reads from getIntent() must be added by the caller.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ClipDetailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_detail);
        list = (RecyclerView) findViewById(R.id.clip_detail_list);
        descText = (TextView) findViewById(R.id.clip_detail_desc);
        loadingView = findViewById(R.id.clip_detail_loading);
        layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        playerHolder = new PlayerFragmentHolder();
        // Built after playerHolder because it takes the holder as an argument.
        presenter = new ClipPlayerPresenter(this, playerHolder, this, getIntent());
        presenter.attachWindow(getWindow());
        list.setAdapter(presenter.getAdapter());
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Returns -1 when no item is fully visible, for example midway between two cards.
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Acts only once scrolling stops. It ignores -1, the page that is already current,
                // and any position at or past the item count, such as 5 when the adapter holds
                // five clips.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && first >= 0 && first != pageIndex
                        && first < presenter.getAdapter().getItems().size()) {
                    pageIndex = first;
                    presenter.setPage(first);
                }
            }
        });
        // Runs after the adapter and the listener are attached, so whatever the presenter loads
        // lands in a list that already reports page changes.
        presenter.start();
    }

    @Override
    public void finish() {
        presenter.attachActivity(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the base class tears the activity down.
        playerHolder.release();
        super.onDestroy();
    }

    @Override
    public void showMessageResId(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCurrentPage(int page) {
    }

    @Override
    public void setVideoIdValue(long videoId) {
        this.videoId = videoId;
    }

    @Override
    public void hideControls() {
        descText.setVisibility(View.GONE);
    }

    @Override
    public void showControls() {
        descText.setVisibility(View.VISIBLE);
    }

    @Override
    public void releasePlayer() {
        playerHolder.release();
    }

    @Override
    public void showPageState(int page, boolean smooth) {
        // Set before scrolling, so when the scroll settles on this page the listener sees first ==
        // pageIndex and does not echo setPage back to the presenter.
        pageIndex = page;
        if (smooth) {
            list.smoothScrollToPosition(page);
        } else {
            list.scrollToPosition(page);
        }
    }

    @Override
    public void pausePlayback() {
        playerHolder.pausePlayback();
    }

    @Override
    public void resumePlayback() {
        playerHolder.resumePlayback();
    }

    @Override
    public ClipVideoAdapter.ClipVideoHolder getVideoAdapter() {
        // Null when the current position has no laid-out holder (for example, it is off screen),
        // or when its holder is not a ClipVideoHolder.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pageIndex);
        return holder instanceof ClipVideoAdapter.ClipVideoHolder ? (ClipVideoAdapter.ClipVideoHolder) holder : null;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setFavorite(boolean favorited) {
        favorite = favorited;
    }

    @Override
    public boolean isFullscreen() {
        // This screen never reports fullscreen.
        return false;
    }

    @Override
    public void showVideoId(long videoId) {
        this.videoId = videoId;
    }

    @Override
    public void showToast(String message, String message2) {
    }

    @Override
    public boolean isPlaying() {
        return playerHolder.isFragmentPlaying();
    }

    @Override
    public long getCurrentVideoId() {
        return videoId;
    }

    @Override
    public void showClip(ClipVideoItem videoItem) {
        // A null item, or one without mClipVideo, clears the description.
        descText.setText(videoItem == null || videoItem.mClipVideo == null ? null : videoItem.mClipVideo.mDesc);
    }

    @Override
    public void reload() {
        // Redraws every item from the presenter's adapter.
        presenter.getAdapter().notifyDataSetChanged();
    }
}
