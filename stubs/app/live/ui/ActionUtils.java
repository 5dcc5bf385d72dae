package app.live.ui;

import com.bilibili.ad.adview.feed.model.AdShowInfoItem;

/**
 * Ad SDK stand-in (ad services are not rebuilt): ad click events are not reported.
 */
final class ActionUtils {
    private ActionUtils() {
    }

    static void reportEvent(String event, AdShowInfoItem ad) {
    }
}
