/*
 * Shows one painting by id. If the opener put the painting into the intent as fastjson text, it is
 * parsed and shown before any request returns, and the presenter's answers later replace it
 * through showPainting. The following and collected flags mirror the two button labels and feed
 * the presenter on clicks, so they change only together with those labels, in setLoading and
 * setFollowState. Bar clicks do nothing until a painting with both item and user has been shown,
 * and picture clicks open the full-screen viewer on the item's pictures.
 */
package com.bilibili.bililive.painting.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.bililive.painting.api.entity.ExtraUserInfo;
import com.bilibili.bililive.painting.api.entity.Painting;
import com.bilibili.bililive.painting.api.entity.PaintingItem;
import com.bilibili.bililive.painting.api.entity.PaintingPicture;
import com.bilibili.bililive.painting.widget.PaintingImagesViewerActivity;
import com.bilibili.bplus.imageviewer.ImageInfo;

import java.util.ArrayList;

import app.live.ui.BaseActivity;
import app.live.ui.CoverUrlBuilder;
import app.live.ui.PaintingDetailAdapter;
import app.live.ui.PaintingDetailContracts;
import app.live.ui.PaintingDetailPresenter;
import app.live.ui.PaintingUtils;
import app.live.ui.R;
import app.live.ui.ToastUtils;

/**
 * The painting detail screen, opened on a painting or its id. Its presenter loads the painting (shown at once when the
 * opener hands it over), then its author and comments; the list shows them through the detail holders. The bar below
 * hands follow, like, collect and share to the presenter.
 */
public class PaintingDetailActivity extends BaseActivity implements PaintingDetailContracts.DetailView, View.OnClickListener {
    /**
     * The id is read as a long that defaults to 0, the painting as fastjson text, and to_comment
     * as a boolean that defaults to false.
     */
    public static final String EXTRA_ID = "doc_id";
    public static final String EXTRA_PAINTING = "painting";
    public static final String EXTRA_COMMENT = "to_comment";
    public static final String EXTRA_SOURCE = "source";

    private int currentTab;
    private long paintingId;
    private Painting painting;
    private boolean following;
    private boolean collected;
    private PaintingDetailPresenter presenter;
    private PaintingDetailAdapter adapter;
    private RecyclerView list;
    private TextView followView;
    private ImageView likeView;
    private TextView collectView;
    private View emptyView;

    public static Intent createIntent(Context context, long id, boolean toComment, String source) {
        return new Intent(context, PaintingDetailActivity.class).putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_COMMENT, toComment).putExtra(EXTRA_SOURCE, source);
    }

    public static Intent createIntent(Context context, long id, boolean toComment) {
        return createIntent(context, id, toComment, "");
    }

    /**
     * Puts in both the id (0 when the painting has no item) and the whole painting as JSON text,
     * so the screen can show it before the detail request answers; a null painting throws here.
     */
    public static Intent createIntent(Context context, Painting painting, boolean toComment, String source) {
        return createIntent(context, painting.getPaintingId(), toComment, source).putExtra(EXTRA_PAINTING, JSON.toJSONString(painting));
    }

    /**
     * Builds the same intents as createIntent, under another name.
     */
    public static Intent newIntent(Context context, long id, boolean toComment, String source) {
        return createIntent(context, id, toComment, source);
    }

    public static Intent newIntent(Context context, Painting painting, boolean toComment, String source) {
        return createIntent(context, painting, toComment, source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.painting_activity_detail);
        list = (RecyclerView) findViewById(R.id.recycler_view);
        followView = (TextView) findViewById(R.id.painting_detail_follow);
        likeView = (ImageView) findViewById(R.id.painting_detail_like);
        collectView = (TextView) findViewById(R.id.painting_detail_collect);
        emptyView = findViewById(R.id.painting_detail_empty);
        followView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        findViewById(R.id.painting_detail_share).setOnClickListener(this);
        adapter = new PaintingDetailAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPictures((Integer) v.getTag(R.id.painting_picture_position));
            }
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // A missing id extra gives 0, and the presenter still receives it.
        paintingId = getIntent().getLongExtra(EXTRA_ID, 0);
        presenter = new PaintingDetailPresenter(this);
        // The handed painting goes through showPainting, so one without an item shows the empty
        // view until the presenter answers.
        String handed = getIntent().getStringExtra(EXTRA_PAINTING);
        if (handed != null) {
            showPainting(JSON.parseObject(handed, Painting.class));
        }
        // the presenter's detail request, with the author and the comments after it
        presenter.onRequestLike(paintingId);
    }

    @Override
    public void onClick(View v) {
        // Until a painting with both item and user is shown, every bar button does nothing;
        // showPainting also accepts a painting without a user, and then the bar stays inactive.
        if (painting == null || !painting.checkValid()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.painting_detail_follow) {
            // Sends the follow flag last set through setLoading, together with the author's uid.
            presenter.followUser(following, painting.user.uid);
        } else if (id == R.id.painting_detail_like) {
            // Hands over the like button and the shown item; updateLikeIcon redraws that button
            // from item.like.
            presenter.onLiked(likeView, painting.item, 0);
        } else if (id == R.id.painting_detail_collect) {
            if (collected) {
                presenter.onCollect(paintingId);
            } else {
                presenter.loadPaintingDetail(paintingId);
            }
        } else {
            presenter.onBack();
        }
    }

    /**
     * Builds the viewer's list from every picture of the shown item; the clicked position goes in
     * as both position arguments, with an empty Rect list.
     */
    private void openPictures(int position) {
        ArrayList<ImageInfo> images = new ArrayList<>();
        for (PaintingPicture picture : painting.item.pictures) {
            // Each picture's size is multiplied by 1024 and truncated to an int, so 1.5 gives
            // 1536; the thumbnail url comes from CoverUrlBuilder.
            images.add(new ImageInfo(picture.getWebpSrc(), CoverUrlBuilder.buildThumbUrl(this, picture), (int) (picture.size * 1024), picture.width, picture.height));
        }
        // Actions stay allowed when settings are missing; only a value of exactly 3 turns them
        // off, so 0 or 2 keep them.
        boolean allowAction = !(painting.item.settings != null && painting.item.settings.value() == 3);
        startActivity(PaintingImagesViewerActivity.createIntent(this, images, position, new ArrayList<Rect>(), position, allowAction, true,
                painting.item.docId, painting.item.category));
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void close() {
        finish();
    }

    public void reportEvent(String event) {
    }

    @Override
    public void showPainting(Painting painting) {
        // A null painting, or one without an item, swaps the list for the empty view and keeps any
        // painting shown before.
        if (painting == null || painting.item == null) {
            showEmpty();
            return;
        }
        this.painting = painting;
        emptyView.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        adapter.setItem(painting.item);
        updateLikeIcon(likeView, painting.item);
        // The collect label follows the item's has_collected, and only 1 counts as collected.
        setFollowState(painting.item.hasCollected == 1);
    }

    /** A painting that the server answers with code 110001 (and still hands over) is shown as it is, without comments. */
    @Override
    public void showRelated(Painting painting) {
        showPainting(painting);
    }

    /** Following the author is shown on the follow button. */
    @Override
    public void setLoading(boolean follow) {
        // The flag stored here is what the next follow click sends to the presenter.
        following = follow;
        followView.setText(follow ? R.string.painting_detail_following : R.string.painting_detail_follow);
    }

    @Override
    public void showEmpty() {
        list.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        // Every error reported here shows the same comments-failed text.
        showMessageRes(R.string.painting_detail_comments_failed);
    }

    @Override
    public void showComments(BiliCommentList commentList) {
        // Expects a non-null comment list object; its mList goes straight to the adapter.
        adapter.setComments(commentList.mList);
        // With to_comment set, every comment delivery scrolls to the adapter's comment start, not
        // only the first one.
        if (getIntent().getBooleanExtra(EXTRA_COMMENT, false)) {
            list.scrollToPosition(adapter.getCommentStart());
        }
    }

    @Override
    public void showUserInfo(ExtraUserInfo userInfo) {
    }

    /** The presenter's callbacks stop once this is true: the screen is closing. */
    @Override
    public boolean isFollowing() {
        return isFinishing();
    }

    /** Whether the painting is in the user's collection, shown on the collect button. */
    @Override
    public void setFollowState(boolean follow) {
        // The flag stored here chooses between the two presenter calls on the next collect click.
        collected = follow;
        collectView.setText(follow ? R.string.painting_detail_collected : R.string.painting_detail_collect);
    }

    /** Told once the user's painting is deleted: nothing is left to show. */
    @Override
    public void hideDetailLoading() {
        finish();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showMessageRes(int messageRes) {
        ToastUtils.show(this, messageRes);
    }

    @Override
    public void updateLikeIcon(ImageView likeView, PaintingItem item) {
        // The icon depends only on item.like, and the view passed in is redrawn rather than the
        // field, so any like view can be updated.
        likeView.setImageResource(PaintingUtils.getLikeIcon(item.like));
    }
}
