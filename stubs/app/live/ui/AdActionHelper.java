package app.live.ui;

import android.content.Context;
import android.view.View;

import com.bilibili.ad.adview.feed.model.AdShowInfoItem;

import java.util.List;

/**
 * Ad SDK stand-in (ad services are not rebuilt): the dislike menu of an ad card; with no reasons to offer it shows nothing.
 */
final class AdActionHelper {
    private AdActionHelper() {
    }

    static void showMenu(Context context, View anchor, List reasons) {
    }

    static void showAnchoredMenu(Context context, AdShowInfoItem ad, View anchor, List reasons) {
    }
}
