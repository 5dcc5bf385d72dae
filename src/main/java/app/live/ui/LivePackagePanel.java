/*
 * Shows the user's bag items in a horizontal strip where one item at a time can be selected. The
 * list comes from getPlayerBag: loadPackages shows the loading view first and, on success while
 * the panel is showing, either the empty message or a new PackageAdapter. refreshPackages makes
 * the request only when the cached list is null or empty, while reloadPackages refetches without
 * the loading view and pushes the result into the existing adapter. After a send,
 * onSendSuccessEvent applies the count change locally, removes items that reach zero and reports
 * each removal to the PackageListener.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;
import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LivePackagePanel extends BaseLivePanel{
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private PackageAdapter adapter;
    /**
     * The panel's copy of the bag, replaced by each load and edited by onSendSuccessEvent; the
     * adapter keeps its own list, refreshed through setPackages.
     */
    private List<BiliLivePackage> packages = new ArrayList<>();
    private PackageListener listener;
    /**
     * Handed to every adapter, which calls it after each tap; its body does nothing.
     */
    private PackageSelectListener selectListener = new PackageSelectListener(){
        @Override
        public void onSelectionChanged(BiliLivePackage selected){
        }
    };
    private String emptyText;
    /**
     * Pixel values for an 80dp item width and a 5dp divider margin, read by each
     * PackageViewHolder.
     */
    private int itemWidth = 0;
    private int itemMargin = 0;

    public LivePackagePanel(WeakReference<Activity> weakReference, View view) {
        activityRef = weakReference;
        initRootView(view);
        initViews(view);
        itemWidth = DensityUtil.dpToPx(view.getContext(), 80.0f);
        itemMargin = DensityUtil.dpToPx(view.getContext(), 5.0f);
    }

    private void initViews(View view) {
        Context context = view.getContext();
        emptyText = context.getString(R.string.biliLive_send_gift_package_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration3(
                (int)ResourceUtils.dpToPx(context,2.0F),1){
            @Override public void getItemOffsets(Rect outRect,View view,RecyclerView parent,RecyclerView.State state) {
                super.getItemOffsets(outRect,view,parent,state);
                int last = parent.getAdapter().getItemCount()-1;
                int position = parent.getChildAdapterPosition(view);
                // the last item gets no bottom spacing
                if(position == last){
                    outRect.bottom = 0;
                }
            }
        });
        emptyView = (LinearLayout) view.findViewById(R.id.emptyView);
    }

    /**
     * Uses the cached list only when it has items. An empty list counts as not loaded, so a bag
     * emptied by sending is requested again on the next show or resume.
     */
    private void refreshPackages() {
        if (packages == null || packages.isEmpty()) {
            loadPackages();
        } else {
            showContent();
        }
    }

    /**
     * The result is stored even while hidden, but views change only while showing. showContent
     * runs before showEmpty, so an empty bag ends on the empty message. A null result leaves
     * packages null, which makes refreshPackages request again.
     */
    private void loadPackages() {
        showLoading();
        LiveRoomApi.getInstance().getPlayerBag(new ApiCallback4<List<BiliLivePackage>>() {
            @Override
            public void onError(Throwable th) {
                if (isShowing()) {
                    showError();
                }
            }

            @Override
            public void onSuccess(List<BiliLivePackage> list) {
                packages = list;
                if (isShowing()) {
                    showContent();
                    if (list == null || list.isEmpty()) {
                        showEmpty(emptyText);
                    } else {
                        adapter = new PackageAdapter(packages, selectListener);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }
        });
    }

    @Override
    protected void onShow() {
        recyclerView.setVisibility(View.VISIBLE);
        refreshPackages();
    }

    public void setListener(PackageListener listener3) {
        listener = listener3;
    }

    /**
     * Errors and null results leave the current list alone. Otherwise the first result goes into a
     * new adapter and later results go through setPackages.
     */
    public void reloadPackages() {
        LiveRoomApi.getInstance().getPlayerBag(new ApiCallback4<List<BiliLivePackage>>() {
            @Override
            public boolean isActive() {
                return isDestroyed();
            }

            @Override
            public void onSuccess(List<BiliLivePackage> list) {
                if (list == null) {
                    return;
                }
                packages = list;
                if (adapter == null) {
                    adapter = new PackageAdapter(packages, selectListener);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.setPackages(packages);
                }
            }

            @Override
            public void onError(Throwable th) {

            }
        });
    }

    /**
     * Refetches the whole bag behind the loading view, replacing any counts changed locally.
     */
    public void onSendFailedEvent() {
        loadPackages();
    }

    @Override
    protected void onHide() {
        clearSelection();
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        refreshPackages();
    }

    public interface PackageListener {
        void onSelected(BiliLivePackage gift);
        void onDeselected(BiliLivePackage gift);
        void onRemoved(BiliLivePackage obj);
    }

    interface PackageSelectListener{
        void onSelectionChanged(BiliLivePackage selected);
    }

    /**
     * Tracks the selected package itself and hands it to its PackageSelectListener after each tap.
     */
    class PackageAdapter extends RecyclerView.Adapter {
        private List<BiliLivePackage> packages = new ArrayList();
        private PackageSelectListener listener;
        private BiliLivePackage selectedPackage = null;
        /**
         * The same toggle as the gift strip, except that the PackageListener is told before
         * selectedPackage is updated. onSelectionChanged receives the last tapped package even
         * when that tap deselected it.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LivePackagePanel.class);
                BiliLivePackage gift = (BiliLivePackage) v.getTag(-101);
                if (selectedPackage != null && selectedPackage!=gift) {
                    int removeIndex = packages.indexOf(selectedPackage);
                    if (removeIndex >= 0 && selectedPackage.isSelected) {
                        selectedPackage.isSelected = false;
                        notifyItemChanged(removeIndex);
                    }
                }
                if (gift != null) {
                    boolean isSelected = gift.isSelected;
                    gift.isSelected = !gift.isSelected;
                    int index = packages.indexOf(gift);
                    if (index >= 0) {
                        notifyItemChanged(index);
                    }
                    if(isSelected && LivePackagePanel.this.listener!=null){
                        LivePackagePanel.this.listener.onDeselected(gift);
                    }else if(LivePackagePanel.this.listener!=null){
                        LivePackagePanel.this.listener.onSelected(gift);
                    }
                    selectedPackage = gift;
                }
                PackageAdapter.this.listener.onSelectionChanged(selectedPackage);
            }
        };

        private BiliLivePackage getPackage(int pos){
            return packages.get(pos);
        }

        public PackageAdapter(List<BiliLivePackage> list, PackageSelectListener listener) {
            this.listener = listener;
            if (list != null) {
                packages.addAll(list);
            }
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }

        @Override
        public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PackageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_package, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((PackageViewHolder) holder, position);
        }

        public void bindViewHolder(PackageViewHolder holder, int pos) {
            BiliLivePackage item = getPackage(pos);
            if (item!=null) {
                holder.itemView.setTag(-101, item);
                holder.bind(item);
                holder.itemView.setOnClickListener(clickListener);
            }else{
                holder.itemView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Copies the given list into the adapter's own list; a null argument is ignored rather
         * than clearing it. Passing the panel's edited packages this way is how removals reach the
         * view.
         */
        public void setPackages(List<BiliLivePackage> list) {
            if (list != null) {
                packages.clear();
                packages.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * Unselects the last tapped package if it is still listed; no listener is told.
         */
        public void clearSelection(){
            if(selectedPackage!=null){
                int removeIndex = packages.indexOf(selectedPackage);
                if (removeIndex >= 0 && selectedPackage.isSelected) {
                    selectedPackage.isSelected = false;
                    notifyItemChanged(removeIndex);
                }
            }
        }
    }

    final class PackageViewHolder extends RecyclerView.ViewHolder {
        private ScalableImageView cover;
        private TextView nameText;
        private TextView countText;
        private TextView expireText;
        private View divider;

        /**
         * Fixes every item to itemWidth and gives the divider itemMargin above and below; the cast
         * requires FrameLayout params.
         */
        private PackageViewHolder(View itemView) {
            super(itemView);
            cover = (ScalableImageView) itemView.findViewById(R.id.package_icon);
            nameText = (TextView) itemView.findViewById(R.id.package_name);
            countText = (TextView) itemView.findViewById(R.id.package_count);
            expireText = (TextView) itemView.findViewById(R.id.package_badge);
            divider = itemView.findViewById(R.id.divider);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = itemWidth;
            itemView.setLayoutParams(lp);
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)divider.getLayoutParams();
            lp2.topMargin = itemMargin;
            lp2.bottomMargin = itemMargin;
            divider.setLayoutParams(lp2);
        }

        /**
         * Setting VISIBLE undoes the hide that a null entry may have left on a recycled view. A
         * count of 0 or less shows a fixed string instead of the number, and mExpireTime is
         * multiplied by 1000 before the remaining time is formatted into the badge view.
         */
        private void bind(BiliLivePackage gift){
            Context context = itemView.getContext();
            if (context==null) return;
            itemView.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().displayUri(gift.mCover, cover);
            nameText.setText(gift.mGiftName);
            countText.setText(gift.mGiftNum > 0?("" + gift.mGiftNum):context.getString(R.string.biliLive_send_gift_counts));
            expireText.setText(TimeFormatter4.formatRemaining(gift.mExpireTime * 1000L,99,true,false));
            itemView.setSelected(gift.isSelected);
        }
    }

    public boolean dispatchTouch(MotionEvent ev) {
        if (!isShowing()) {}
        return false;
    }

    public boolean isReady(){
        if(!isShowing()){}
        return false;
    }

    /**
     * Adds num to every package whose mId matches gift; num may be negative. Example: mGiftNum 3
     * with num -3 gives 0, so the item is removed, the adapter gets the shortened list and
     * onRemoved fires. If several packages share the id, only the last one that reaches zero is
     * removed.
     */
    public void onSendSuccessEvent(BiliLivePackage gift, int num){
        if (gift==null || packages == null || adapter == null) return;
        BiliLivePackage removePackage = null;
        boolean result = false;
        for(BiliLivePackage item:packages){
            if(item.mId == gift.mId){
                item.mGiftNum += num;
                result = true;
                if(item.mGiftNum<=0){
                    removePackage = item;
                }
            }
        }
        if(removePackage!=null) {
            packages.remove(removePackage);
            adapter.setPackages(packages);
            if (listener != null) {
                listener.onRemoved(removePackage);
            }
        }
        // An empty bag resets DailySendManager and shows the empty message, even when the list was
        // already empty before this call.
        if (packages.isEmpty()) {
            DailySendManager.getInstance().reset();
            showEmpty(emptyText);
        }
        // The adapter's list holds the same package objects, so redrawing alone shows the new
        // counts when nothing was removed.
        if(result && removePackage==null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void clearSelection(){
        if(adapter!=null) adapter.clearSelection();
    }
}
