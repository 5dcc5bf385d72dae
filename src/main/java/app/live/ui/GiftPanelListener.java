/*
 * Callbacks from a gift panel: the chosen package gift, activity gift or prop with its position,
 * plus refresh, shown and dismissed events.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveProp;

public interface GiftPanelListener {
    void onPackageGiftSelected(BiliLivePackage pkg, int position);

    void onActivityGiftSelected(BiliLiveActivityGift gift, int position);

    void onPropSelected(BiliLiveProp prop, int position);

    void onPanelRefresh();

    void onPanelDismissed();

    void onPanelShown();

    /**
     * Optional; implementers may ignore the close click.
     */
    default void onCloseClicked() {
    }
}
