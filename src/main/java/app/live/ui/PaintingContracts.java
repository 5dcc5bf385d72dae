/*
 * Groups the two contracts behind a like: LikeCallback, the presenter side that receives a like
 * tap, and PaintingView, the view side that shows messages and redraws a like icon after the
 * server answers.
 */
package app.live.ui;

import android.widget.ImageView;

import com.bilibili.bililive.painting.api.entity.PaintingItem;

public class PaintingContracts {

    public interface LikeCallback extends BasePresenter {
        void onLiked(final ImageView likeView, final PaintingItem item, int position);
    }

    public interface PaintingView extends DanmakuView {
        void showMessage(String message);

        void showMessageRes(int messageRes);

        void updateLikeIcon(final ImageView likeView, final PaintingItem item);
    }
}
