/*
 * Handles taps from the painting grid: opening a painting's detail screen, opening a user's space,
 * and passing like taps to a like presenter. Each handler returns quietly when the item or the
 * nested data it needs is null. The one-argument constructor leaves sourceTag and the presenter
 * null. With it, the detail screen opens with an empty tag and like taps are ignored.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bilibili.bililive.painting.detail.PaintingDetailActivity;

public class PaintingActionHandler implements PaintingListAdapter.Listener {
    /**
     * Receives like taps; null when built with the one-argument constructor, in which case
     * onLikeClick does nothing.
     */
    private PaintingLikePresenter listener;
    private Context context;
    private String sourceTag;

    public PaintingActionHandler(Context context) {
        this.context = context;
    }
    public PaintingActionHandler(Context context, String sourceTag, final PaintingLikePresenter likePresenter) {
        this.context = context;
        this.sourceTag = sourceTag;
        this.listener = likePresenter;
    }

    @Override
    public void onPaintingClick(PaintingListItem item) {
        if (item == null || item.getPainting() == null || item.getPainting().item == null) {
            return;
        }
        // A null or empty sourceTag is passed as "".
        Intent detail = PaintingDetailActivity.createIntent(context, item.getPainting(), false, TextUtils.isEmpty(sourceTag)?"":sourceTag);
        context.startActivity(detail);
    }

    @Override
    public void onLikeClick(ImageView likeView, PaintingListItem item, int position) {
        // Likes are sent only for a logged-in user; the position received here is whatever the
        // adapter passes, which is its type field.
        if (listener != null && PaintingUtils.isLogin(context) && item != null && item.getPainting() != null && item.getPainting().item != null) {
            listener.onLiked(likeView, item.getPainting().item, position);
        }
    }

    @Override
    public void onUserClick(PaintingListItem item) {
        if (item == null || item.getPainting() == null || item.getPainting().user == null) {
            return;
        }
        // Opens the author's space by uid; the item's painting must carry a user.
        NetworkSettings.openUserSpace(context, item.getPainting().user.uid);
    }

    /**
     * Left empty, so generic item actions are ignored.
     */
    @Override
    public void onItemAction(View itemView, int position, PaintingListItem item) {

    }
}
