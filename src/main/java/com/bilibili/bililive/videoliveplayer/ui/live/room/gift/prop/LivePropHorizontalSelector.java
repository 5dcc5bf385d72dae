package com.bilibili.bililive.videoliveplayer.ui.live.room.gift.prop;

import android.content.Context;
import android.util.AttributeSet;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBaseGift;
import com.bilibili.bililive.videoliveplayer.ui.live.room.gift.HorizontalItemSelector;

import java.util.List;

/**
 * The gift panel's row of gifts: a tap selects a gift, a tap on the selected gift asks to send it.
 */
public class LivePropHorizontalSelector extends HorizontalItemSelector<BiliLiveBaseGift> {

    /** Hears which gift is selected and which is to be sent. */
    public interface GiftItemActionListener {
        void onGiftSelected(BiliLiveBaseGift gift);

        default void onGiftSent(BiliLiveBaseGift gift) {
        }

        default void onGiftSendRequested(BiliLiveBaseGift gift) {
            onGiftSent(gift);
        }
    }

    /** The same listener under its other name. */
    public interface OnGiftItemActionListener extends GiftItemActionListener {
    }

    private GiftItemActionListener listener;

    public LivePropHorizontalSelector(Context context) {
        this(context, null);
    }

    public LivePropHorizontalSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGiftItemActionListener(GiftItemActionListener listener) {
        this.listener = listener;
    }

    public void setGifts(List<? extends BiliLiveBaseGift> list) {
        replaceItems(list);
    }

    @Override
    protected CharSequence label(BiliLiveBaseGift gift) {
        return gift.mName + "\n" + gift.getDisplayNumber(getContext());
    }

    @Override
    protected void onSelect(BiliLiveBaseGift gift) {
        if (listener != null) {
            listener.onGiftSelected(gift);
        }
    }

    @Override
    protected void onUse(BiliLiveBaseGift gift) {
        if (listener != null) {
            listener.onGiftSendRequested(gift);
        }
    }
}
