/*
 * Renders a live room card with cover, title, tag and online count. The card is always shown and
 * never recorded as dismissed. On click it reports the room id, narrowed to int, through the IM
 * router and sends two further analytics events.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bilibili.bilibililive.im.entity.ICardInfo;
import com.bilibili.bilibililive.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveCardView extends BaseCardView2 {

    public LiveCardView(@NonNull Context context) {
        super(context);
    }

    /**
     * This no-op means a click still removes the card from its parent but stores no flag, and
     * canShow below returns true regardless.
     */
    @Override
    public void markDismissed() {
        // Do nothing
    }

    @Override
    public boolean canShow() {
        return true;
    }

    public void bindLive(LiveInfo live) {
        if (cover == null || live == null) {
            return;
        }

        final List<String> coverList = new ArrayList<>();
        coverList.add(live.cover_from_user);
        cover.setImageUrls(coverList);
        // Concatenating with a string keeps a null title from reaching setText and shows it as the
        // text null instead.
        title.setText(live.title + "");
        tag.setText(live.getTag() + "");
        // The online count is shown as a plain number, without the compact formatter the other
        // cards use. The comment count and duration views are left untouched.
        playCount.setText("" + live.online + "");
    }

    @Override
    public void bindData(ICardInfo info) {
        bindLive((LiveInfo) info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_live_new;
    }

    @Override
    public void onCardClick() {
        EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
        if (info == null) {
            return;
        }

        ImRouter.reportEventWithTypeCode(getContext(), (int) ((LiveInfo) info).room_id);
        AnalyticsReporter.report(StringDecoder.decode(new byte[]{}));
        EventTracker.trackEvent(getContext(), StringDecoder.decode(new byte[]{}));
    }
}
