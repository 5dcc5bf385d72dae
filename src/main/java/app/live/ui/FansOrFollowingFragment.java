/*
 * Shows a paged list of either the accounts the signed-in user follows (listType 0) or their fans
 * (listType 1). refresh resets paging, requestPage sends the matching AttentionRequests query, and
 * the shared listCallback replaces or appends rows in AttentionAdapter. The adapter is wrapped in
 * a HeaderAdapter that carries a progress footer. A scroll listener calls nextPage near the end of
 * the list, while the loading and hasMore flags stop duplicate or needless requests. pickMode
 * decides what a tapped row does.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.im.contacts.Attention;
import com.bilibili.bililive.im.contacts.AttentionList;
import com.bilibili.bililive.im.contacts.ContactActivity;
import com.bilibili.bililive.im.contacts.VerifyAvatarFrameLayout;
import com.bilibili.bililive.im.share.ShareContactItemModel;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class FansOrFollowingFragment extends BaseRecyclerViewFragment implements NamedPage {
    private static final String TAG = "com.bilibili.bililive.im.contacts.FansOrFollowingFragment";

    /**
     * Bundle key under which listType survives recreation of the fragment.
     */
    private final String bundleKey = "key";
    /**
     * 1 reports the tapped user through ImRouter, 2 hands them to a hosting ContactActivity, and
     * any other value ignores taps.
     */
    private int pickMode;
    private int listType;
    /**
     * 1-based. Page 1 replaces the rows and later pages append to them.
     */
    private int page;

    /**
     * True while a request is in flight, so scrolling cannot start a second one; listCallback
     * clears it when it handles a response.
     */
    private boolean loading;
    private boolean hasMore;
    private long userId;
    private AttentionAdapter adapter;
    private View footerView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoading();
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 333 reloads the list from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 333) {
            refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The signed-in account's mid, whose followings or fans are queried.
        userId = AccountManager.get(getApplicationContext()).getMid();

        // A saved listType overrides the one given through setType; without saved state the
        // setType value stays.
        if (savedInstanceState != null) {
            listType = savedInstanceState.getInt(bundleKey, 0);
        }

        // The follow-button flag is true only for listType 0, and the adapter is built here with
        // the current listType, so setType must run before onCreate.
        boolean addFollowButton = listType == 0;
        adapter = new AttentionAdapter(addFollowButton, listType);
        adapter.setOnItemClickListener(new AttentionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Attention attention) {
                if (pickMode == 1) {
                    ImRouter.reportEventWithDetails(getActivity(), attention.mid, attention.uname, attention.face);
                } else if (pickMode == 2 && getActivity() instanceof ContactActivity) {
                    ShareContactItemModel model = new ShareContactItemModel();
                    model.face = attention.face;
                    model.name = attention.uname;
                    model.type = 1;
                    model.mid = attention.mid;
                    ((ContactActivity) getActivity()).onContactSelected(model);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves listType so the adapter is rebuilt for the same list after recreation.
        outState.putInt(bundleKey, listType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public String _getName() {
        try {
            return TAG;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets loading back to false so requestPage is not blocked by a request that is still pending.
     */
    private void refresh() {
        hasMore = true;
        page = 1;
        loading = false;
        requestPage();
    }

    private void requestPage() {
        // Skips the request while one is in flight or after the end of the list has been reached.
        if (loading || !hasMore) {
            return;
        }

        loading = true;

        // Both queries pass the account access key, userId and page, and report to the same
        // listCallback.
        if (listType == 1) {
            AttentionRequests.queryFans(AccountManager.get(getApplicationContext()).getAccessKey(), userId, page, listCallback);
        } else {
            AttentionRequests.queryFollowings(AccountManager.get(getApplicationContext()).getAccessKey(), userId, page, listCallback);
        }
    }

    /**
     * The scroll listener checks loading and hasMore before calling this, so the incremented page
     * is always requested.
     */
    private void nextPage() {
        page ++;
        requestPage();
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // No divider is drawn under the progress footer row.
        recyclerView.addItemDecoration(new ListItemDecoration(recyclerView.getContext()){
            @Override
            protected boolean shouldDrawDivider(RecyclerView.ViewHolder holder) {
                return holder.itemView != footerView;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // getChildCount counts attached views, not data rows. The last one's adapter
                // position is compared with the wrapped adapter's count, which includes the
                // footer: with 30 rows plus the footer (31), a last visible position of 21 meets
                // 21 >= 31 - 10 and starts the next page.
                int itemCount = recyclerView.getChildCount();
                if (itemCount > 0 && hasMore) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    int lastVisibleItem = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(itemCount - 1));
                    // load the next page when the last ten items come into view
                    if (lastVisibleItem >= adapter.getItemCount() - 10 && !loading) {
                        showLoadingFooter();
                        nextPage();
                    }
                }
            }
        });
        // Inflated without attaching to the list and kept invisible until a load-more starts;
        // HeaderAdapter shows it as the last row.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.bili_app_layout_progressbar, recyclerView, false);
        footerView.setVisibility(View.INVISIBLE);
        HeaderAdapter wrappedAdapter = new HeaderAdapter(adapter);
        wrappedAdapter.addFooterView(footerView);
        recyclerView.setAdapter(wrappedAdapter);
    }

    /**
     * GONE removes the footer's space, unlike the INVISIBLE it starts with.
     */
    void hideLoadingFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
            footerView.findViewById(R.id.loading).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spinner with the load-more text while the next page is fetched.
     */
    void showLoadingFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.tip)).setText(R.string.load_more);
        }
    }

    /**
     * Shows the no-more text without a spinner.
     */
    void showEmptyFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.loading).setVisibility(View.GONE);
            ((TextView) footerView.findViewById(R.id.tip)).setText(R.string.no_more);
        }
    }

    /**
     * One callback serves every page. It reads the page field when the response arrives to choose
     * between replacing and appending.
     */
    ApiCallback4<AttentionList> listCallback = new ApiCallback4<AttentionList>() {

        @Override
        public boolean isCancel() {
            // Reports cancellation once the fragment has no activity or no recycler view.
            if (getActivity() == null || getRecyclerView() == null) {
                return true;
            }
            return false;
        }

        @Override
        public void onData(AttentionList data) {
            if (data == null || data.list == null) {
                return;
            }
            // On the first page an empty result swaps the loading state for the error view, and a
            // non-empty result hides the footer.
            if (page == 1) {
                if (data.list.isEmpty()) {
                    hideLoading();
                    showError();
                } else {
                    hideLoadingFooter();
                }
            }
            // An empty later page ends paging, so the scroll listener stops requesting.
            if (data.list.isEmpty()) {
                if (page == 1) {
                    showError();
                } else {
                    hasMore = false;
                    hideLoadingFooter();
                }
            } else {
                // Page 1 replaces all rows with a full refresh. A later page records the old count
                // first so only the new range is announced: with 20 rows and 20 new ones, 20 items
                // are inserted at position 20.
                if (page == 1) {
                    hideLoading();
                    adapter.attentions.clear();
                    adapter.attentions.addAll(data.list);
                    adapter.notifyDataSetChanged();
                } else {
                    int count = adapter.getItemCount();
                    adapter.attentions.addAll(data.list);
                    adapter.notifyItemRangeInserted(count, data.list.size());
                }
            }
            loading = false;
        }

        @Override
        public void onError(Throwable e) {
            // A failed first page shows the progress state only when the list is still empty, so
            // existing rows stay on screen.
            if (page == 1) {
                if (adapter != null && adapter.getItemCount() == 0) {
                    showProgress();
                }
            } else {
                // Any failed later page stops paging. API error code 22007 shows the no-more
                // footer and every other error hides the footer.
                hasMore = false;
                if (e instanceof BiliApiException && ((BiliApiException) e).mCode == 22007) {
                    showEmptyFooter();
                } else {
                    hideLoadingFooter();
                }
            }
            loading = false;
        }
    };

    /**
     * Returns this so the type and pick mode can be chained when the fragment is created.
     */
    public FansOrFollowingFragment setType(int type) {
        listType = type;
        return this;
    }

    public FansOrFollowingFragment setPickMode(int pickMode) {
        this.pickMode = pickMode;
        return this;
    }

    /**
     * Holds the avatar and name views looked up once per inflated row.
     */
    static class AttentionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        VerifyAvatarFrameLayout avatarView;

        public AttentionViewHolder(View itemView) {
            super(itemView);
            avatarView = (VerifyAvatarFrameLayout) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    static class AttentionAdapter extends RecyclerView.Adapter {
        private boolean showFollowButton;
        private OnItemClickListener listener;
        private int listType;
        /**
         * Public so the fragment's callback can change it directly; each change must be followed
         * by a notify call on the adapter.
         */
        public List<Attention> attentions = new ArrayList<>();
        /**
         * One listener is shared by all rows. It finds the row's Attention through the view tag
         * set in bindItem, and forwards it only when an item listener is set.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, FansOrFollowingFragment.class);
                Attention attention = (Attention) view.getTag();
                if (listener != null) {
                    listener.onItemClick(attention);
                }
            }
        };

        public AttentionAdapter(boolean showFollowButton, int listType) {
            this.showFollowButton = showFollowButton;
            this.listType = listType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AttentionViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            if (attentions == null) {
                return 0;
            }
            return attentions.size();
        }

        /**
         * Uses the user's mid as the row id.
         */
        @Override
        public long getItemId(int position) {
            return attentions.get(position).mid;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public void bindItem(AttentionViewHolder viewHolder, int position) {
            Resources resources = viewHolder.itemView.getResources();
            Attention attention = attentions.get(position);
            viewHolder.avatarView.setAvatar(attention.face);
            viewHolder.avatarView.setVerify(attention.official_verify, VerifyAvatarFrameLayout.VSize.MED);

            viewHolder.nameView.setText(attention.uname);
            // VIP names get the bold typeface and theme color. Others are reset explicitly,
            // because recycled holders would otherwise keep the VIP style of an earlier row.
            if (VipUtils.isVip(attention.vip)) {
                viewHolder.nameView.setTypeface(VipUtils.getVipTypeface());
                viewHolder.nameView.setTextColor(VipUtils.getVipTextColor(viewHolder.itemView.getContext()));
            } else {
                viewHolder.nameView.setTypeface(Typeface.DEFAULT);
                viewHolder.nameView.setTextColor(resources.getColor(R.color.live_text_primary));
            }

            // The tag is what itemClickListener reads to know which user was tapped.
            viewHolder.itemView.setTag(attention);
        }

        public AttentionViewHolder createHolder(ViewGroup parent, int viewType) {
            AttentionViewHolder holder = new AttentionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_live_list_item_attention, parent, false));
            // The click listener is attached once when the holder is created, not on each bind.
            holder.itemView.setOnClickListener(itemClickListener);
            return holder;
        }

        interface OnItemClickListener {
            void onItemClick(Attention attention);
        }
    }

}
