/*
 * Shows a RecyclerView list of live anchors, optionally led by a header row whose switch sets the
 * push switch state of every row. One backing list holds both kinds of entry: a HeaderAnchor is
 * the header (view type 1), and any other entry is an anchor row (type 2). onCreateViewHolder and
 * onBindViewHolder pick the holder from that type. Callers fill the list with setAnchors or
 * setAnchorsWithHeader, then sync switch states from outside with setPushSwitchEnable and
 * setPushSwitchByUid. Before setting a switch programmatically, both holders tag it, so their
 * listeners report only user toggles to the PushSwitchListener.
 */
package app.live.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAnchor;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.ui.widget.FlowTagView;
import com.bilibili.magicasakura.widgets.TintTextView;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.TagsView;

public class AnchorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for every row; the header, when present, is a HeaderAnchor that
     * setAnchorsWithHeader places at index 0.
     */
    private List<BiliLiveAnchor> anchors = new ArrayList<>();
    /**
     * Static, so a value set through setSourceFrom on any adapter is shared by every instance; row
     * clicks pass it to LiveRouter when opening a room.
     */
    private static int sourceFrom;

    /**
     * Decides both whether setAnchorsWithHeader inserts a header and whether anchor rows show
     * their push switch.
     */
    final private boolean showHeader;

    /**
     * Used to defer setAllPushSwitch out of the header switch callback, which can run while the
     * list is binding; RecyclerView throws if it is notified of changes during layout.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public AnchorAdapter() {
        this(false);
    }

    public AnchorAdapter(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * Sets isPushSwitchEnable on every non-null entry, header included, and refreshes the whole
     * list whenever at least one such entry exists, even if no value changed.
     */
    private void setAllPushSwitch(boolean isCheck) {
        boolean update = false;
        for (BiliLiveAnchor anchor: anchors) {
            if (anchor != null) {
                anchor.isPushSwitchEnable = isCheck;
                update = true;
            }
        }

        if (update) {
            notifyDataSetChanged();
        }
    }

    private BiliLiveAnchor getAnchor(int index) {
        return anchors.get(index);
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }

    /**
     * Entry marking the header row; pushSwitchOn is the header switch's own state, kept apart from
     * the inherited anchor fields.
     */
    static class HeaderAnchor extends BiliLiveAnchor {
        private boolean pushSwitchOn;

        public HeaderAnchor(boolean pushSwitchOn) {
            this.pushSwitchOn = pushSwitchOn;
        }

        public void setPushSwitchOn(boolean on) {
            pushSwitchOn = on;
        }

        public boolean isPushSwitchOn() {
            return pushSwitchOn;
        }
    }

    public static interface PushSwitchListener {
        void onPushSwitchChanged(long uid, boolean isCheck);
        void onHeaderSwitchChanged(boolean isCheck);
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        private final SwitchCompat headerSwitch;

        public HeaderHolder(View itemView) {
            super(itemView);
            headerSwitch = (SwitchCompat) itemView.findViewById(R.id.checker);
        }

        /**
         * Posted rather than run directly because the checked-change callback also fires from
         * setChecked inside bind, that is, during onBindViewHolder.
         */
        private void refreshPushSwitch(final boolean isCheck) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setAllPushSwitch(isCheck);
                }
            });

        }

        public void bind(final HeaderAnchor headerAnchor) {
            // tag非空表示开关状态并非由用户操作改变, 不回调监听
            headerSwitch.setTag(R.id.tag_header_changed_by_service, headerAnchor.isPushSwitchOn() == headerSwitch.isChecked() ? null : "");
            // The listener is attached before setChecked so that a programmatic change reaches it;
            // it then sees the tag, clears it and skips the outside callback. CompoundButton fires
            // only when the state actually changes, which is why the tag is set only on a
            // mismatch.
            headerSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ClickTracker.onCheckedChanged(buttonView, isChecked);
                    headerAnchor.setPushSwitchOn(isChecked);
                    // Runs for user and programmatic toggles alike, so a rebind that flips the
                    // header also re-enables or disables all row switches.
                    refreshPushSwitch(isChecked);
                    Object tag = buttonView.getTag(R.id.tag_header_changed_by_service);
                    // Example: model on, view off, so the tag is set; setChecked(true) then fires
                    // here, the tag is cleared, and onHeaderSwitchChanged is not called.
                    if (tag != null) {
                        buttonView.setTag(R.id.tag_header_changed_by_service, null);
                    } else if (switchListener != null){
                        switchListener.onHeaderSwitchChanged(isChecked);
                    } else {
                        return;
                    }
                }
            });
            headerSwitch.setChecked(headerAnchor.isPushSwitchOn());
        }
    }

    /**
     * Row for one anchor: cover, name, live badge, area, fan count, room tags and, when showSwitch
     * is true, a push switch.
     */
    class AnchorHolder extends RecyclerView.ViewHolder {
        /**
         * Copied from the adapter when the holder is created, so a later setListener reaches only
         * holders created afterwards.
         */
        OnAnchorClickListener listener;
        ImageView cover;
        TextView titleText;
        TextView areaText;
        TextView fansText;
        FlowTagView tagsView;
        TintTextView liveBadge;
        private final boolean showSwitch;
        private SwitchCompat pushSwitch;

        public AnchorHolder(View itemView, OnAnchorClickListener l, boolean showSwitch) {
            super(itemView);

            cover = (ImageView) ButterKnife.findById(itemView, R.id.anchor_image);
            liveBadge = (TintTextView) ButterKnife.findById(itemView, R.id.anchor_badge);
            titleText = (TextView) ButterKnife.findById(itemView, R.id.anchor_name);
            areaText = (TextView) ButterKnife.findById(itemView, R.id.anchor_area);
            fansText = (TextView) ButterKnife.findById(itemView, R.id.anchor_fans);

            tagsView = (FlowTagView) ButterKnife.findById(itemView, R.id.tags);
            pushSwitch = (SwitchCompat) ButterKnife.findById(itemView, R.id.checker);

            listener = l;

            this.showSwitch = showSwitch;
        }

        /**
         * One instance per holder, reused across binds; it reads the anchor from the item view's
         * tag set in bind, so it acts on the row's current anchor.
         */
        private OnClickListener itemClickListener = new TagsView.ClickListener() {
            @Override
            public void onClick(View v)
            {
                Object tag = v.getTag();
                if (tag != null && tag instanceof BiliLiveAnchor) {
                    BiliLiveAnchor anchor = (BiliLiveAnchor) v.getTag();
                    Activity activity = ColorUtils3.findActivity(v.getContext());
                    // Builds the room info from the anchor's own fields: live status goes into
                    // mOnline and fan count into mAttention.
                    BiliLiveRoomInfo roomInfo = new BiliLiveRoomInfo();
                    roomInfo.mRoomId = anchor.mRoomid;
                    roomInfo.mOnline = anchor.mLiveStatus;
                    roomInfo.mAttention = anchor.mFansNum;
                    roomInfo.mFace = anchor.mFace;
                    roomInfo.mUname = anchor.mName;
                    // Nothing happens when no Activity can be found from the view's context; the
                    // click listener hears of the position only after the room has been started.
                    if (activity != null) {
                        activity.startActivity(LiveRouter.createRoomInfoIntent(activity, roomInfo, sourceFrom));
                        if (listener != null) {
                            listener.onPositionClick(getAdapterPosition());
                        }
                    }
                }
            }
        };

        private OnCheckedChangeListener switchChangeListener = new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.onCheckedChanged(buttonView, isChecked);
                // Looks the anchor up by its current adapter position rather than a captured one,
                // so moves since the last bind still reach the right entry.
                int adapterPosition = getAdapterPosition();
                BiliLiveAnchor anchor = getAnchor(adapterPosition);
                if (anchor != null) {
                    anchor.setPushSwitchState(isChecked);
                    // Same tag pattern as the header: a non-null tag marks a change made by bind,
                    // which is consumed here without calling onPushSwitchChanged.
                    Object tag = buttonView.getTag(R.id.tag_changed_by_service);
                    if (tag != null) {
                        buttonView.setTag(R.id.tag_changed_by_service, null);
                    } else if (switchListener != null) {
                        switchListener.onPushSwitchChanged(anchor.mUid, isChecked);
                    } else {
                        return;
                    }
                }
            }
        };

        public void bind(BiliLiveAnchor anchor) {
            ImageLoader2.getInstance().displayUri(anchor.mFace, cover);
            if (anchor.mName != null) {
                titleText.setText(anchor.mName);
            } else {
                titleText.setText("...");
            }

            // Live status 1 shows the live badge; status 0 with round status 1 shows the round
            // badge; any other combination shows preparing.
            if (anchor.mLiveStatus == 1) {
                liveBadge.setText(R.string.index_live);
                liveBadge.setBackgroundResource(R.drawable.shape_round_text_tint_22_solid);
            } else if (anchor.mLiveStatus == 0 &&
                    anchor.mRoundStatus == 1) {
                liveBadge.setText(R.string.index_round);
                liveBadge.setBackgroundResource(R.drawable.shape_round_text_tint_23_stroke);
            } else {
                liveBadge.setText(R.string.index_preparing);
                liveBadge.setBackgroundResource(R.drawable.shape_round_text_tint_21_stroke);
            }

            // Prefers mAreaV2Name and falls back to mAreaName when it is null.
            areaText.setText(itemView.getContext().getString(R.string.anchor_area, anchor.mAreaV2Name != null ? anchor.mAreaV2Name : anchor.mAreaName));
            fansText.setText(itemView.getContext().getString(R.string.anchor_fans_num, CountFormatter3.formatCompactLongOr(anchor.mFansNum, "0")));

            tagsView.setTags(anchor.mRoomTags);

            // Order matters: tag first, then listener, then setChecked, so the programmatic change
            // is marked before the listener sees it; the enabled state comes from
            // isPushSwitchEnable.
            if (showSwitch) {
                pushSwitch.setVisibility(View.VISIBLE);
                pushSwitch.setTag(R.id.tag_changed_by_service, anchor.isPushSwitchOpen() == pushSwitch.isChecked() ? null : "");
                pushSwitch.setOnCheckedChangeListener(switchChangeListener);
                pushSwitch.setChecked(anchor.isPushSwitchOpen());
                pushSwitch.setEnabled(anchor.isPushSwitchEnable);
                // This plain tag is a different slot from the keyed tag_changed_by_service tag, so
                // it does not disturb the change marker.
                pushSwitch.setTag(anchor);
            } else {
                pushSwitch.setVisibility(View.GONE);
            }

            itemView.setTag(anchor);
            itemView.setOnClickListener(itemClickListener);
        }
    }

    public static interface OnAnchorClickListener {
        public void onPositionClick(int position);
    }

    public OnAnchorClickListener listener;
    /**
     * Read when each switch callback runs, so a new value takes effect on existing rows at once.
     */
    private PushSwitchListener switchListener;

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a HeaderAnchor, null included, counts as an anchor row.
        return getAnchor(position) instanceof HeaderAnchor ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new HeaderHolder(inflater.inflate(R.layout.item_index_push_switcher, parent, false));
        }
        // Any view type other than 1 gets an anchor row; showHeader doubles as the row's
        // showSwitch flag.
        return new AnchorHolder(inflater.inflate(R.layout.item_anchor_index_changed, parent, false), listener, showHeader);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AnchorHolder) {
            final BiliLiveAnchor anchor = getAnchor(position);
            AnchorHolder anchorHolder = (AnchorHolder) holder;
            anchorHolder.bind(anchor);
        } else if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // The cast holds because a HeaderHolder is created only for positions whose entry is a
            // HeaderAnchor.
            final HeaderAnchor headerAnchor = (HeaderAnchor) getAnchor(position);
            headerHolder.bind(headerAnchor);
        }

    }

    public void setListener(OnAnchorClickListener l) {
        listener = l;
    }

    public void setSwitchListener(PushSwitchListener listener) {
        switchListener = listener;
    }

    /**
     * isBangumiPush true replaces the list and false appends to it; entries are added as given,
     * without touching isPushSwitchEnable or adding a header.
     */
    public void setAnchors(@NonNull List<BiliLiveAnchor> anchors, boolean isBangumiPush) {
        if (isBangumiPush) {
            this.anchors.clear();
        }
        this.anchors.addAll(anchors);
        notifyDataSetChanged();
    }

    /**
     * isFollowed true clears the list first. A header is added only when showHeader is set and the
     * list is empty at that point, so appending to a non-empty list never adds a second one. Every
     * new non-null anchor gets isPushSwitchEnable equal to isSwitchOpen, and the header starts in
     * that state.
     */
    public void setAnchorsWithHeader(@NonNull List<BiliLiveAnchor> anchors, boolean isFollowed, boolean isSwitchOpen) {
        if (isFollowed) {
            this.anchors.clear();
        }

        if (this.showHeader) {
            if (this.anchors.isEmpty()) {
                this.anchors.add(new HeaderAnchor(isSwitchOpen));
            }
        }

        for (BiliLiveAnchor livingAnchor : anchors) {
            if (livingAnchor != null) {
                livingAnchor.isPushSwitchEnable = isSwitchOpen;
            }
        }

        this.anchors.addAll(anchors);
        notifyDataSetChanged();
    }

    /**
     * Every entry's enabled flag and the header's on state take the new value. The full rebind
     * then lets the header holder mark its setChecked as programmatic, so no onHeaderSwitchChanged
     * is fired back.
     */
    public void setPushSwitchEnable(boolean enable) {
        for (BiliLiveAnchor anchor: anchors) {
            if (anchor != null) {
                anchor.isPushSwitchEnable = enable;
                if (anchor instanceof HeaderAnchor) {
                    ((HeaderAnchor) anchor).setPushSwitchOn(enable);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setPushSwitchByUid(long uid, boolean check) {
        int position = -1;
        // Linear search for the first entry with this uid; if nothing matches, the list is left
        // untouched.
        for (int i = 0; i < anchors.size(); ++i) {
            BiliLiveAnchor anchor = anchors.get(i);
            if (anchor != null) {
                if (anchor.mUid == uid) {
                    position = i;
                    break;
                }
            }
        }

        if (position >= 0) {
            anchors.get(position).setPushSwitchState(check);
            // Refreshes only the matched row.
            notifyItemRangeChanged(position, 1);
        }
    }

    public void setSourceFrom(int sourceFrom) {
        AnchorAdapter.sourceFrom = sourceFrom;
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this id only when stable ids are turned on.
        return getAnchor(position).mRoomid;
    }
}
