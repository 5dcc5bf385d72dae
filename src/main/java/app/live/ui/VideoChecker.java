package app.live.ui;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

import java.util.List;

/** Tells the clip lists which card may play: a clip card (type 0) with a clip, on Wi-Fi or where mobile data is allowed. */
public class VideoChecker {
    private static final VideoChecker INSTANCE = new VideoChecker();

    public static VideoChecker getInstance() {
        return INSTANCE;
    }

    public boolean isInRange(List<ClipVideoItem> items, int position) {
        return items != null && position >= 0 && position < items.size();
    }

    public boolean isPlayable(List<ClipVideoItem> items, int position) {
        if (!isInRange(items, position)) {
            return false;
        }
        ClipVideoItem item = items.get(position);
        return item != null && item.mClipVideo != null && item.mClipVideo.mType == 0
                && (ClipConfig.getInstance().isWifi() || !ClipConfig.getInstance().isMobileDataLimited());
    }
}
