/*
 * Shows a horizontal strip of sendable gifts where one gift at a time can be selected. Two
 * requests fill it: activity gifts come from getActivityGiftList and room props from
 * getRoomGiftList. Each success sets its own loaded flag, and only when both flags are set does
 * updateAdapter merge activity gifts ahead of gold-then-silver prop copies into allGifts and
 * install a fresh GiftAdapter. Showing or resuming the panel calls refresh, which shows loading or
 * content from the flags and requests whatever list is still missing. Taps toggle a selection kept
 * in selectedGift and reported to the GiftSelectListener, and hiding the panel clears the
 * highlight.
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

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBaseGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveProp;
import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveGiftPanel extends BaseLivePanel {

    private RecyclerView recyclerView;
    private GiftAdapter adapter;
    private List<BiliLiveProp> props;
    private List<BiliLiveActivityGift> activityGifts;
    /**
     * The merged list handed to each new adapter, rebuilt in place by mergeGifts. The adapter
     * copies it into its own list, so later changes need a new adapter, which updateAdapter
     * supplies.
     */
    private List<BiliLiveBaseGift> allGifts = new ArrayList<>();
    /**
     * The last tapped gift, shared by the click handler and clearSelection. It stays set after a
     * deselect, so tapping the same item again toggles it back on.
     */
    private BiliLiveBaseGift selectedGift;
    private GiftSelectCallback selectCallback;
    private GiftSelectListener listener;
    private LiveRoomApi repository;
    String emptyText;
    private LinearLayout emptyView;
    /**
     * Written only by selectCallback; the adapter always passes 0, so every tap leaves it at 0.
     */
    private int selectedNum = 0;
    /**
     * Filled by splitProps, with gold copies ahead of silver ones; mergeGifts appends it after the
     * activity gifts.
     */
    private List<BiliLiveProp> silverGoldProps = new ArrayList<>();
    /**
     * Set by the two load successes. refresh skips the request for any list whose flag is already
     * set, and resetAndRefresh clears giftsLoaded to force a new activity-gift request.
     */
    private boolean propsLoaded;
    private boolean giftsLoaded;
    /**
     * Pixel values for an 80dp item width and a 5dp divider margin, read by each GiftViewHolder
     * when it is created.
     */
    private int itemWidth = 0;
    private int itemMargin = 0;

    public LiveGiftPanel(WeakReference<Activity> weakReference, View view) {
        // Keeps selectedNum in step with adapter taps; it is built first so it exists before any
        // adapter receives it.
        selectCallback = new GiftSelectCallback(){
            @Override
            public void onSelectionChanged(BiliLiveBaseGift selectedGift, int selectedNum) {
                LiveGiftPanel.this.selectedNum = selectedNum;
            }
        };
        activityRef = weakReference;
        initRootView(view);
        initRecycler(view);
        initEmptyView(view);
        repository = LiveRoomApi.getInstance();
        // Computed before any adapter is installed, so every view holder reads the final sizes.
        itemWidth = DensityUtil.dpToPx(view.getContext(), 80.0f);
        itemMargin = DensityUtil.dpToPx(view.getContext(), 5.0f);
    }

    /**
     * Example: with props loaded but gifts not, the loading view shows and only loadActivityGifts
     * runs; with both loaded, content shows and no request is made.
     */
    private void refresh(boolean reset) {
        if(propsLoaded&&giftsLoaded) showContent();
        else showLoading();
        if(!propsLoaded) loadProps();
        if(!giftsLoaded) loadActivityGifts(reset);
    }

    private void initEmptyView(View view) {
        emptyView = (LinearLayout) view.findViewById(R.id.emptyView);
    }

    /**
     * On success it stores the list, marks gifts loaded and calls updateAdapter, which waits until
     * props are loaded too. A null list still counts as loaded and merges nothing. Errors show the
     * error view only while the panel is showing.
     */
    private void loadActivityGifts(boolean error) {
        if(repository!=null) {
            repository.getActivityGiftList(new ApiCallback4<List<BiliLiveActivityGift>>() {
                @Override
                public void onError(Throwable th) {
                    if(isShowing()){
                        showError();
                    }
                }

                @Override
                public void onSuccess(List<BiliLiveActivityGift> list) {
                    activityGifts = list;
                    giftsLoaded = true;
                    updateAdapter();
                }

                @Override
                public boolean isActive() {
                    if(!isDestroyed()){
                        if(isShowing()){
                            return false;
                        }
                    }
                    return true;
                }
            });
        }
    }

    private void initRecycler(View view) {
        Context context = view.getContext();
        emptyText = context.getString(R.string.biliLive_send_gift_type_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.gift_list);
        // A horizontal strip with predictive item animations turned off; recycling children on
        // detach returns the holders to the pool when the RecyclerView is detached.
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
                // Example: with 5 items, last is 4, so only the view at adapter position 4 loses
                // its bottom offset.
                int last = parent.getAdapter().getItemCount()-1;
                int position = parent.getChildAdapterPosition(view);
                // the last item gets no bottom spacing
                if(position == last){
                    outRect.bottom = 0;
                }
            }
        });
    }

    /**
     * Only a non-empty list marks props as loaded, splits them and updates the adapter. An empty
     * list shows the empty message and leaves propsLoaded false, so the next refresh asks for
     * props again. A null list is stored and nothing else happens.
     */
    private void loadProps() {
        if(repository!=null) {
            repository.getRoomGiftList(new ApiCallback4<List<BiliLiveProp>>() {
                @Override
                public void onError(Throwable th) {
                    if(isShowing()){
                        showError();
                    }
                }

                @Override
                public void onSuccess(List<BiliLiveProp> list) {
                    props = list;
                    if(props!=null) {
                        if(!props.isEmpty()) {
                            propsLoaded = true;
                            splitProps();
                            updateAdapter();
                        }else showEmpty(emptyText);
                    }
                }

                @Override
                public boolean isActive() {
                    if(!isDestroyed()){
                        if(isShowing()){
                            return false;
                        }
                    }
                    return true;
                }
            });
        }
    }

    private void updateAdapter(){
        if(propsLoaded&&giftsLoaded){
            showContent();
            mergeGifts();
            adapter = new GiftAdapter(allGifts,selectCallback);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Activity gifts come first, then gold props, then silver props. Example: 2 activity gifts and
     * 3 props that each support both currencies give 2 + 3 + 3 = 8 entries.
     */
    private void mergeGifts(){
        if(allGifts==null) allGifts = new ArrayList<>();
        allGifts.clear();
        if(activityGifts!=null)
            allGifts.addAll(activityGifts);
        if(silverGoldProps!=null)
            allGifts.addAll(silverGoldProps);
    }

    // each prop is cloned once per supported currency, gold entries listed first
    private void splitProps(){
        // Separate buffers keep the props in their original order within each currency. Cloning
        // gives the gold and silver entries of one prop their own mType and isSelected.
        List<BiliLiveProp> gold = new ArrayList<>();
        List<BiliLiveProp> silver = new ArrayList<>();
        for(BiliLiveProp item:props){
            if(item.isSupportSilver()){
                BiliLiveProp prop = item.cloneObj();
                prop.mType = StringDecoder.decode(new byte[]{});
                silver.add(prop);
            }
            if(item.isSupportGold()){
                BiliLiveProp prop = item.cloneObj();
                prop.mType = "gold";
                gold.add(prop);
            }
        }
        silverGoldProps.addAll(gold);
        silverGoldProps.addAll(silver);
    }

    @Override
    protected void onShow() {
        recyclerView.setVisibility(View.VISIBLE);
        refresh(true);
    }

    public void setListener(GiftSelectListener listener2) {
        this.listener = listener2;
    }

    /**
     * Adds num to the count of the first activity gift with the same mId; num may be negative.
     * Example: mNum 5 with num -1 gives 4. A miss changes no count but still calls updateAdapter,
     * which rebuilds only once both lists are loaded.
     */
    public void addGiftNum(BiliLiveActivityGift gift, int num){
        if(activityGifts==null) return;
        for(BiliLiveActivityGift item:activityGifts){
            if(gift.mId == item.mId){
                item.mNum += num;
                break;
            }
        }
        updateAdapter();
    }

    /**
     * Treats each entry's mNum as a delta for the matching activity gift. Duplicate ids add up:
     * two entries of 3 for one id raise its count by 6.
     */
    public void updateGiftNums(List<BiliLiveActivityGift> list){
        if(activityGifts==null) return;
        for(BiliLiveActivityGift gift:list){
            for(BiliLiveActivityGift item:activityGifts){
                if(gift.mId == item.mId){
                    item.mNum += gift.mNum;
                    break;
                }
            }
        }
        updateAdapter();
    }

    /**
     * Goes straight to LiveRoomApi.getInstance() rather than repository. A null result or an error
     * leaves the current list in place.
     */
    public void reloadGifts() {
        LiveRoomApi.getInstance().getActivityGiftList(new ApiCallback4<List<BiliLiveActivityGift>>() {
            @Override
            public boolean isActive() {
                return isDestroyed();
            }

            @Override
            public void onSuccess(List<BiliLiveActivityGift> data) {
                if (data == null) {
                    return;
                }
                activityGifts = data;
                giftsLoaded = true;
                updateAdapter();
            }

            @Override
            public void onError(Throwable th) {

            }
        });
    }

    public interface GiftSelectListener {
        void onSelected(BiliLiveBaseGift gift);
        void onDeselected(BiliLiveBaseGift gift);
    }

    interface GiftSelectCallback{
        void onSelectionChanged(BiliLiveBaseGift selectedGift,int num);
    }

    /**
     * Forces a new activity-gift request while keeping the props already loaded.
     */
    public void resetAndRefresh(){
        giftsLoaded = false;
        refresh(true);
    }

    @Override
    public void onResume(){
        refresh(true);
    }

    @Override
    protected void onHide() {
        clearSelection();
        recyclerView.setVisibility(View.INVISIBLE);
    }

    public void clearSelection(){
        if(adapter!=null) adapter.clearSelection();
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
     * Selection lives on each gift's isSelected flag, and the panel's selectedGift tracks the last
     * gift tapped.
     */
    class GiftAdapter extends RecyclerView.Adapter {
        private List<BiliLiveBaseGift> gifts = new ArrayList();
        private GiftSelectCallback callback;
        /**
         * A single-selection toggle. Tapping a different gift first unselects the previous one if
         * it is still listed, then flips the tapped gift and calls onDeselected if it was
         * selected, otherwise onSelected. Example: with A selected, tapping B redraws A unselected
         * and B selected, then calls onSelected(B); tapping B again calls onDeselected(B), and
         * selectedGift stays B.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LiveGiftPanel.class);

                // Reads the same tag key that bindViewHolder writes.
                BiliLiveBaseGift gift = (BiliLiveBaseGift) v.getTag(-101);

                if (selectedGift != null && selectedGift!=gift) {
                    int removeIndex = gifts.indexOf(selectedGift);
                    if (removeIndex >= 0 && selectedGift.isSelected) {
                        selectedGift.isSelected = false;
                        notifyItemChanged(removeIndex);
                    }
                }
                if (gift != null) {
                    boolean isSelected = gift.isSelected;
                    gift.isSelected = !gift.isSelected;
                    int index = gifts.indexOf(gift);
                    if (index >= 0) {
                        notifyItemChanged(index);
                    }
                    selectedGift = gift;
                    if(isSelected && listener!=null){
                        listener.onDeselected(gift);
                    }else if(listener!=null){
                        listener.onSelected(gift);
                    }
                }
                // Runs on every tap, even when the view had no gift tagged, and always passes a
                // count of 0.
                callback.onSelectionChanged(selectedGift,0);
            }
        };

        private BiliLiveBaseGift getGift(int pos){
            return gifts.get(pos);
        }

        public GiftAdapter(List<BiliLiveBaseGift> list, GiftSelectCallback callback) {
            this.callback = callback;
            if (list != null) {
                gifts.addAll(list);
            }
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_package, parent, false);
            return new GiftViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((GiftViewHolder)holder, position);
        }

        /**
         * Dispatches on runtime type: activity gifts show a badge and a count, and props show a
         * price styled by currency. A null entry hides the view.
         */
        public void bindViewHolder(GiftViewHolder holder, int pos) {
            BiliLiveBaseGift item = getGift(pos);
            if (item!=null) {
                holder.itemView.setTag(-101, item);
                if(item instanceof BiliLiveActivityGift)
                    holder.bindActivityGift((BiliLiveActivityGift)item);
                else if(item instanceof BiliLiveProp)
                    holder.bindProp((BiliLiveProp)item);
                holder.itemView.setOnClickListener(clickListener);
            }else{
                holder.itemView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Does not notify the listener, and does nothing if the last tapped gift is already
         * unselected or is not in this adapter's list.
         */
        public void clearSelection() {
            if (selectedGift != null && selectedGift.isSelected) {
                int removeIndex = gifts.indexOf(selectedGift);
                if (removeIndex >= 0) {
                    selectedGift.isSelected = false;
                    notifyItemChanged(removeIndex);
                }
            }
        }
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {
        private ScalableImageView cover;
        private View divider;
        private TextView nameText;
        private TextView countText;
        private TextView badge;

        /**
         * Fixes every item to itemWidth and puts itemMargin above and below the divider. The
         * divider's layout params must be FrameLayout params for the cast to succeed.
         */
        public GiftViewHolder(View view) {
            super(view);
            badge = (TextView) view.findViewById(R.id.package_badge);
            cover = (ScalableImageView) view.findViewById(R.id.package_icon);
            nameText = (TextView) view.findViewById(R.id.package_name);
            countText = (TextView) view.findViewById(R.id.package_count);
            divider = view.findViewById(R.id.divider);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = itemWidth;
            view.setLayoutParams(lp);
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)divider.getLayoutParams();
            lp2.topMargin = itemMargin;
            lp2.bottomMargin = itemMargin;
            divider.setLayoutParams(lp2);
        }

        /**
         * Shows the activity badge, the count from getDisplayNumber and a plain text colour.
         * Clearing the compound drawables removes any currency icon left on a recycled prop view.
         */
        public void bindActivityGift(BiliLiveActivityGift gift){
            if(itemView.getContext()==null) return;
            Context context = itemView.getContext();
            badge.setVisibility(View.VISIBLE);
            badge.setText(R.string.biliLive_send_gift_from_activity);
            ImageLoader2.getInstance().displayUri(gift.mThumb, cover);
            nameText.setText(gift.mName);
            countText.setText(gift.getDisplayNumber(itemView.getContext()));
            countText.setTextColor(ColorUtils3.getColor(context, R.color.biliLive_text_desc2));
            countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            itemView.setSelected(gift.isSelected);
        }

        /**
         * Gold and silver types each get their own colour, icon and 2dp icon padding. Setting the
         * badge to GONE undoes the VISIBLE that bindActivityGift may have left on a recycled view.
         */
        public void bindProp(BiliLiveProp gift){
            if(itemView.getContext()==null) return;
            Context context = itemView.getContext();
            badge.setVisibility(View.GONE);
            ImageLoader2.getInstance().displayUri(gift.mThumb, cover);
            nameText.setText(gift.mName);
            countText.setText(String.valueOf(gift.mPrice));
            if(gift.isGoldType()) {
                int textColor = ColorUtils3.getColor(context, R.color.biliLive_gold_text_desc);
                countText.setTextColor(textColor);
                countText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.biliLive_ic_player_gold_gift, 0, 0, 0);
                countText.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 2.0F));
            }else if(gift.isSilverType()){
                countText.setTextColor(context.getResources().getColor(R.color.biliLive_silvor_text_desc));
                countText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.biliLive_ic_player_silver_gift, 0, 0, 0);
                countText.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 2.0F));
            }
            itemView.setSelected(gift.isSelected);
        }
    }
}
