/*
 * Renders a music card from a music entity, showing the first cover, the first tag, the title, the
 * play count and the comment count. On click it opens the entity's jump URL as a scheme through
 * the IM router.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bilibili.bilibililive.im.entity.ICardInfo;
import com.bilibili.bilibililive.im.entity.MusicInfo;

public class MusicCardView extends BaseCardView2 {
    public MusicCardView(@NonNull Context context) {
        super(context);
    }

    public void bindMusic(MusicInfo music) {
        if (cover == null || music == null) {
            return;
        }

        // Only the first cover and the first tag are used. A null or empty list leaves that view
        // as it was.
        if (music.mCoverList != null && music.mCoverList.size() > 0)
        cover.setImageUrl(music.mCoverList.get(0));
        if (music.mTagLists != null && music.mTagLists.size() > 0)
        tag.setText(music.mTagLists.get(0));
        title.setText(music.title + "");
        playCount.setText(CountFormatter3.formatCompactCount(music.playNum) + "");
        commentCount.setText(CountFormatter3.formatCompactCount(music.commentNum) + "");
    }

    @Override
    public void bindData(ICardInfo info) {
        bindMusic((MusicInfo) info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_music_new;
    }

    @Override
    public void onCardClick() {
        EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
        // Nothing opens when no info is bound or the jump URL is null or empty, but the click is
        // still reported before this check.
        if (info != null && !TextUtils.isEmpty(((MusicInfo) info).jumpUrl)) {
            ImRouter.openSchemeWithFlag(getContext(), ((MusicInfo) info).jumpUrl, false);
        }
    }
}
