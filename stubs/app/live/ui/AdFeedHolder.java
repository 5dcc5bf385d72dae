package app.live.ui;

import android.view.View;

/**
 * Ad SDK stand-in (ad services are not rebuilt): an ad card in a feed, made of a content part and a footer part.
 */
class AdFeedHolder extends ItemAdapter.ViewHolder {
    AdBaseHolder contentHolder;
    AdBaseHolder footerHolder;
    boolean compactMode;
    long expireMillis;
    AdEventListener adEventListener;

    AdFeedHolder(View itemView) {
        super(itemView);
    }

    void setContentHolder(AdBaseHolder holder) {
        this.contentHolder = holder;
    }

    void setFooterHolder(AdBaseHolder holder) {
        this.footerHolder = holder;
    }

    void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    void setExpireMillis(long expireMillis) {
        this.expireMillis = expireMillis;
    }

    void setAdEventListener(AdEventListener listener) {
        this.adEventListener = listener;
    }
}
