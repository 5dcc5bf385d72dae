/*
 * Shows a dialog that lists activity entries in a vertical RecyclerView, each with a title and up
 * to three reward gifts. The constructor stores the orientation flag and the data, then initView
 * inflates the layout, passes the data to ReceiveInfoAdapter (which creates an ActivityInfoHolder
 * per entry) and wires the confirm button. The same flag later picks the row width dimension in
 * initView and the window size in onStart. onStart reads receiveInfo.mLists, so the dialog needs
 * non-null data with a list before it is shown.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityReceiveInfo;
import com.bilibili.bililive.videoliveplayer.ui.live.room.gift.pkg.LivePackageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class ActivityReceiveDialog extends BaseDialog {
    private View contentView;
    private BiliLiveActivityReceiveInfo receiveInfo;
    private boolean wide;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * One row: a title plus three fixed gift slots. Each slot is a container whose first child is
     * a LivePackageView and whose second child is the count text.
     */
    static class ActivityInfoHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ViewGroup firstGiftContainer;
        ViewGroup secondGiftContainer;
        ViewGroup thirdGiftContainer;
        int itemWidth;
        int itemHeight;

        public ActivityInfoHolder(View itemView, int width, int height) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_view);
            firstGiftContainer = (ViewGroup) itemView.findViewById(R.id.first_gift_container);
            secondGiftContainer = (ViewGroup) itemView.findViewById(R.id.second_gift_container);
            thirdGiftContainer = (ViewGroup) itemView.findViewById(R.id.third_gift_container);
            itemWidth = width;
            itemHeight = height;
        }

        public static ActivityInfoHolder create(ViewGroup parent, int width, int height) {
            return new ActivityInfoHolder(LayoutInflater.from(parent.getContext()).inflate(2131428308, parent, false), width, height);
        }

        /**
         * The count text shows the number only when mNum is above zero. Zero or a negative count
         * shows a fixed string resource instead.
         */
        private void bindGift(ViewGroup container, BiliLiveActivityGift gift) {
            LivePackageView view = (LivePackageView) container.getChildAt(0);
            TextView giftNum = (TextView) container.getChildAt(1);
            view.bind(gift.mThumb, AppContext.getApplication().getString(2131692058));
            if (gift.mNum > 0) {
                giftNum.setText("" + gift.mNum);
            } else {
                giftNum.setText(AppContext.getApplication().getString(2131692540));
            }
        }

        /**
         * Slots are filled from the third down to the first. With two gifts, the third slot is
         * hidden and indexes 1 and 0 go to the second and first slots. When data or mReceive is
         * null, the slots keep whatever visibility and content they had before.
         */
        public void bind(BiliLiveActivityInfo data) {
            if (data != null) {
                titleView.setText(Html.fromHtml(data.mActivityName));
                if (data.mReceive != null) {
                    if (data.mReceive.size() < 3) {
                        thirdGiftContainer.setVisibility(View.GONE);
                    } else {
                        thirdGiftContainer.setVisibility(View.VISIBLE);
                        bindGift(thirdGiftContainer, data.mReceive.get(2));
                    }
                    if (data.mReceive.size() < 2) {
                        secondGiftContainer.setVisibility(View.GONE);
                    } else {
                        secondGiftContainer.setVisibility(View.VISIBLE);
                        bindGift(secondGiftContainer, data.mReceive.get(1));
                    }
                    // An empty list hides all three slots, and the return skips binding index 0,
                    // which does not exist.
                    if (data.mReceive.size() < 1) {
                        firstGiftContainer.setVisibility(View.GONE);
                        return;
                    }
                    firstGiftContainer.setVisibility(View.VISIBLE);
                    bindGift(firstGiftContainer, data.mReceive.get(0));
                }
            }
        }
    }

    /**
     * Adapter over receiveData.mLists. setData must run with non-null data before the RecyclerView
     * asks for counts, because getItemCount reads that list directly.
     */
    static class ReceiveInfoAdapter extends RecyclerView.Adapter<ActivityInfoHolder> {
        private BiliLiveActivityReceiveInfo receiveData;
        private int itemWidth;
        private int maxCount;

        ReceiveInfoAdapter() {
        }

        @Override
        public ActivityInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The largest gift count found by setData is passed as the holder's height argument.
            return ActivityInfoHolder.create(parent, itemWidth, maxCount);
        }

        @Override
        public void onBindViewHolder(ActivityInfoHolder holder, int position) {
            holder.bind(receiveData.mLists.get(position));
        }

        @Override
        public int getItemCount() {
            return receiveData.mLists.size();
        }

        /**
         * maxCount is only ever raised and never reset, so for entries with 1, 3 and 2 gifts it
         * ends at 3. A null argument still updates the width but keeps the previous list and skips
         * the redraw.
         */
        public void setData(BiliLiveActivityReceiveInfo data, int width) {
            itemWidth = width;
            if (data != null) {
                receiveData = data;
                for (BiliLiveActivityInfo info : (List<BiliLiveActivityInfo>) (List) receiveData.mLists) {
                    maxCount = Math.max(maxCount, info.mReceive.size());
                }
                notifyDataSetChanged();
            }
        }
    }

    public ActivityReceiveDialog(Context context, boolean landscape, int theme, BiliLiveActivityReceiveInfo info) {
        super(context, theme);
        wide = landscape;
        receiveInfo = info;
        initView(context, theme);
        Analytics4.report(StringDecoder.decode(new byte[]{}));
    }

    private void initView(Context context, int theme) {
        int gridItemWidth;
        // Inflating through a ContextThemeWrapper resolves the layout against the dialog theme.
        // The root is left unattached because setView adds it.
        contentView = LayoutInflater.from(new ContextThemeWrapper(context, theme)).inflate(2131427671, null, false);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(2131299273);
        // 2 is View.OVER_SCROLL_NEVER, which turns off the overscroll effect at the list edges.
        recyclerView.setOverScrollMode(2);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        ReceiveInfoAdapter adapter = new ReceiveInfoAdapter();
        recyclerView.setAdapter(adapter);
        BiliLiveActivityReceiveInfo biliLiveActivityReceiveInfo = receiveInfo;
        // Landscape and portrait read different dimension resources for the width given to each
        // row.
        if (wide) {
            gridItemWidth = getContext().getResources().getDimensionPixelSize(2131165550);
        } else {
            gridItemWidth = getContext().getResources().getDimensionPixelSize(2131165545);
        }
        adapter.setData(biliLiveActivityReceiveInfo, gridItemWidth);
        setView(contentView);
        final CheckBox checkBox = (CheckBox) contentView.findViewById(2131298688);
        // The CheckBox is captured as final, so its checked state is read at click time.
        contentView.findViewById(2131300763).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, ActivityReceiveDialog.class);
                // The stored value is an absolute future moment (the current time plus the
                // offset), not a duration. An unchecked box writes 0, which replaces any earlier
                // suppression time.
                if (checkBox.isChecked()) {
                    // Suppress the dialog for five days
                    LivePrefs.setTimestamp(getContext(), System.currentTimeMillis() + 432000000);
                } else {
                    LivePrefs.setTimestamp(getContext(), 0);
                }
                dismiss();
            }
        });
    }

    /**
     * Sizes the window from screen metrics and the number of entries. In landscape on 1920×1080
     * with four entries it becomes 1600×540, and in portrait on 1080×1920 it becomes 540×1600.
     * Three or fewer entries wrap the height to the content.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int count = receiveInfo.mLists.size();
        if (wide) {
            params.width = (screenWidth * 5) / 6;
            if (count > 3) {
                params.height = screenHeight / 2;
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // 17 is Gravity.CENTER, which centres the window on both axes.
            params.gravity = 17;
            window.setAttributes(params);
            contentView.getRootView().requestLayout();
            return;
        }
        params.width = screenWidth / 2;
        if (count > 3) {
            params.height = (screenHeight * 5) / 6;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.gravity = 17;
        window.setAttributes(params);
        contentView.getRootView().requestLayout();
    }
}
