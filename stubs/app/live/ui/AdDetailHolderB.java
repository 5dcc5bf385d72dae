package app.live.ui;

import android.content.Context;
import android.view.View;

import com.bilibili.ad.adview.feed.model.AdShowInfoItem;

/**
 * Ad SDK stand-in (ad services are not rebuilt): an ad card's second detail part; it binds nothing.
 */
class AdDetailHolderB extends AdBaseHolder {
    AdDetailHolderB(View itemView) {
        super(itemView);
    }

    @Override
    void attachContext(Context context) {
    }

    @Override
    void bind(AdShowInfoItem item, int position) {
    }

    @Override
    void unbind() {
    }
}
