/*
 * Renders a photo card from a photo entity. It shows all cover images, a title with fallbacks, the
 * tags, the play count and the comment count. On click it reports the photo id through the IM
 * router.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bilibili.bilibililive.im.entity.ICardInfo;
import com.bilibili.bilibililive.im.entity.PhotoInfo;

public class PhotoCardView extends BaseCardView2 {
    public PhotoCardView(@NonNull Context context) {
        super(context);
    }

    public void bindPhoto(PhotoInfo photo) {
        if (cover == null || photo == null) {
            return;
        }

        // The whole cover list is handed to the image view, unlike the other cards, which pass a
        // single URL.
        cover.setImageUrls(photo.getCoverImgs());
        // Title falls back from title to description to a default string resource. For example, an
        // empty title with the description sunset shows sunset, and both empty shows the default.
        if (!TextUtils.isEmpty(photo.title)) {
            title.setText(photo.title);
        } else if (!TextUtils.isEmpty(photo.desc)) {
            title.setText(photo.desc + "");
        } else
            title.setText(R.string.card_view_photo_default_title);
        // The tags value is converted to text as a whole by string concatenation, not reduced to
        // its first entry.
        tag.setText(photo.tags + "");
        playCount.setText(CountFormatter3.formatCompactCount(photo.playNum) + "");
        commentCount.setText(CountFormatter3.formatCompactCount(photo.commentNum));
    }

    @Override
    public void bindData(ICardInfo info) {
        bindPhoto((PhotoInfo) info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_photo_new;
    }

    @Override
    public void onCardClick() {
        EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
        if (info != null) {
            ImRouter.reportEventWithId(getContext(), ((PhotoInfo) info).id);
        }
    }
}
