package com.bilibili.bililive.videoliveplayer.ui.live.room.gift.prop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBaseGift;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel's row of gifts: a tap selects a gift, a tap on the selected gift asks to send it.
 */
public class LivePropHorizontalSelector extends RecyclerView {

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

    private final List<BiliLiveBaseGift> gifts = new ArrayList<>();
    private GiftItemActionListener listener;

    public LivePropHorizontalSelector(Context context) {
        this(context, null);
    }

    public LivePropHorizontalSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new GiftAdapter());
    }

    public void setGiftItemActionListener(GiftItemActionListener listener) {
        this.listener = listener;
    }

    public void setGifts(List<? extends BiliLiveBaseGift> list) {
        gifts.clear();
        if (list != null) {
            gifts.addAll(list);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void clearSelection() {
        for (BiliLiveBaseGift gift : gifts) {
            gift.isSelected = false;
        }
        getAdapter().notifyDataSetChanged();
    }

    void onItemClick(BiliLiveBaseGift gift) {
        if (gift.isSelected) {
            if (listener != null) {
                listener.onGiftSendRequested(gift);
            }
            return;
        }
        for (BiliLiveBaseGift g : gifts) {
            g.isSelected = g == gift;
        }
        getAdapter().notifyDataSetChanged();
        if (listener != null) {
            listener.onGiftSelected(gift);
        }
    }

    private class GiftAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final BiliLiveBaseGift gift = gifts.get(position);
            TextView view = (TextView) holder.itemView;
            view.setText(gift.mName + "\n" + gift.getDisplayNumber(view.getContext()));
            view.setSelected(gift.isSelected);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(gift);
                }
            });
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }
}
