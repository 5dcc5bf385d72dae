/*
 * Renders a clip card from a clip entity: default cover, description as the title, first tag,
 * watched count, danmaku count and duration. On click it reports the clip id, narrowed to int,
 * through the IM router.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bilibili.bilibililive.im.entity.ClipInfo;
import com.bilibili.bilibililive.im.entity.ICardInfo;

import java.util.ArrayList;
import java.util.List;

public class ClipCardView extends BaseCardView2 {
    public ClipCardView(@NonNull Context context) {
        super(context);
    }

    public void bindClip(ClipInfo clip) {
        if (cover == null || clip == null) {
            return;
        }

        final List<String> coverList = new ArrayList<>();
        // clip.cover is dereferenced without a check, so the clip must carry a cover object.
        coverList.add(clip.cover.mDefault);
        cover.setImageUrls(coverList);
        title.setText(clip.description);
        // Only the first tag is shown. A null or empty tag list leaves the tag view unchanged.
        if (clip.mTagLists != null && clip.mTagLists.size() > 0)
            tag.setText(clip.mTagLists.get(0));
        playCount.setText(CountFormatter3.formatCompactIntDefault(clip.mWatchedNum));
        commentCount.setText(CountFormatter3.formatCompactIntDefault(clip.mDamakuNum));
        // video_time is in seconds; multiplying by 1000L gives milliseconds as a long, so 90
        // becomes 90000.
        duration.setText(TimeFormatter2.formatMillis(clip.video_time * 1000L));
    }

    @Override
    public void bindData(ICardInfo info) {
        bindClip((ClipInfo) info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_clip_new;
    }

    @Override
    public void onCardClick() {
        EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
        if (info == null) {
            return;
        }

        ImRouter.reportEventWithCode(getContext(), (int) ((ClipInfo) info).id);
    }
}
