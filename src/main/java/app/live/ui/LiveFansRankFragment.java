/*
 * Fans-medal rank tab built on the base rank fragment. newInstance stores the rank position and,
 * optionally, a showMedal flag in the arguments. onViewCreated creates the adapter and the API
 * helper, and loadData requests getFansMedalRank for that position with rankCallback. On success
 * the callback stores the response, fills the top-three row when the flag is set, passes the data
 * to the adapter and sets the message and empty states from mStatus, mUnwear and the list size. In
 * flag mode the first three entries appear only in the top row and the list starts at the fourth.
 * The adapter also appends a row for the current user when their rank is past the rows shown.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveFansRank;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LiveFansRankFragment extends BaseLiveRankFragment implements NamedPage {
    private static final String fragmentName = "com.bilibili.bililive.videoliveplayer.ui.live.room.rank.LiveFansRankFragment";
    private LiveRoomApi requestHelper;
    private FansRankAdapter adapter;
    private BiliLiveFansRank rankData;
    private ApiCallback4<BiliLiveFansRank> rankCallback = new ApiCallback4<BiliLiveFansRank>() {

        // After an error the loading view is hidden and then shown again only if no data has ever
        // arrived, so a failed first load still shows loading while later failures keep the old
        // list.
        @Override
        public void onError(Throwable t) {
            stopRefreshing();
            hideLoading();
            if (rankData == null) {
                showLoading();
            }
        }

        @Override
        public void onDataSuccess(BiliLiveFansRank data) {
            stopRefreshing();
            hideLoading();
            // A null response leaves rankData and the views as they were.
            if (data == null) {
                return;
            }
            rankData = data;
            if (hasFlagArg()) {
                showTopRanks(rankData);
            }
            adapter.setData(rankData, hasFlagArg());
            if (getMessageView() != null) {
                // Status 0 hides the message and shows the empty image with the not-exist text,
                // returning before the unwear and list checks; the adapter has already been given
                // the data.
                if (rankData.mStatus == 0) {
                    getMessageView().setVisibility(View.GONE);
                    showEmptyState(R.drawable.img_danmu_content_empty, R.string.live_room_rank_fans_status_not_exist);
                    return;
                }

                // The unwear message only replaces the text when loaded is true; otherwise the
                // login hint stays visible.
                if (isLoaded() && rankData.mUnwear == 1) {
                    getMessageView().setVisibility(View.VISIBLE);
                    getMessageView().setText(R.string.live_room_rank_fans_status_unwear);
                } else if (isLoaded()) {
                    getMessageView().setVisibility(View.GONE);
                }

                // An empty or missing list shows the empty icon.
                if (rankData.mList == null || rankData.mList.size() == 0) {
                    showEmptyIcon();
                }
            }
        }

        // Results are treated as cancelled once the activity is gone or the fragment is detached.
        @Override
        public boolean isCancelled() {
            return getActivity() == null || isDetached();
        }

    };

    /**
     * Only the position is stored, so hasFlagArg is false for this instance.
     */
    public static LiveFansRankFragment newInstance(int position) {
        LiveFansRankFragment fragment = new LiveFansRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Also stores showMedal, which hasFlagArg later reads.
     */
    public static LiveFansRankFragment newInstance(int position, boolean showMedal) {
        LiveFansRankFragment fragment = new LiveFansRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), position);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), showMedal);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Rebuilds the top row from at most three entries and writes rank 1 to 3 into those shared
     * item objects. Insertion order yields, for three entries: [1], then [2,1], then [2,1,3].
     * Portrait items get a fixed width from a dimension resource, while landscape items wrap their
     * content.
     */
    private void showTopRanks(BiliLiveFansRank data) {
        topContainer.removeAllViews();
        LinearLayout.LayoutParams params;

        if (isPortrait()) {
            params = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.top_rank_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = 1; // Gravity.CENTER_HORIZONTAL
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = 1; // Gravity.CENTER_HORIZONTAL
        }

        if (data.mList != null && data.mList.size() > 0) {
            List data2add;
            if (data.mList.size() > 3) {
                data2add = data.mList.subList(0, 3);
            } else {
                data2add = data.mList;
            }
            for (int i = 0; i < data2add.size(); i++) {
                TopRankItemView rankView = new TopRankItemView(getContext());
                ((BiliLiveFansRank.RankItem)data2add.get(i)).rank = i + 1;
                rankView.setTopRankView((BiliLiveFansRank.RankItem)data2add.get(i));
                rankView.setLayoutParams(params);
                // second place goes in front so the first place sits in the middle
                if (i == 1) {
                    topContainer.addView(rankView, 0);
                } else {
                    topContainer.addView(rankView);
                }
            }
        }

        // Asks for a new layout pass after the children change.
        topContainer.requestLayout();
    }

    @Override
    public String _getName() {
        return fragmentName;
    }

    @Override
    protected CharSequence getHintText() {
        SpannableStringBuilder builder = new SpannableStringBuilder().append(getString(R.string.live_room_rank_hint_not_login));
        // The link span covers characters 3 to 6 of the hint string (the end is exclusive); 33 is
        // SPAN_INCLUSIVE_INCLUSIVE. Tapping it calls reset() through createLinkSpan.
        builder.setSpan(createLinkSpan(), 3, 7, 33);
        return builder;
    }

    @Override
    protected void loadData(boolean manualTrigger) {
        // manualTrigger is not used here, and nothing is requested until onViewCreated has set
        // requestHelper.
        if (requestHelper != null) {
            requestHelper.getFansMedalRank(getRankPosition(), rankCallback);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter receives the flag so it can leave out the entries already shown in the top
        // row.
        adapter = new FansRankAdapter(getActivity(), hasFlagArg());
        recyclerView.setAdapter(adapter);
        requestHelper = LiveRoomApi.getInstance();
    }

    /**
     * Holds the whole response in rank and the rows shown in items; the current user's rank, name
     * and medal come from the response itself.
     */
    static class FansRankAdapter extends FansAdapterBase {

        private BiliLiveFansRank rank;
        private List<BiliLiveFansRank.RankItem> items = new ArrayList();
        private boolean isFirstPageOnly;

        public FansRankAdapter(Context context, boolean isFirstPageOnly) {
            super(context);
            this.isFirstPageOnly = isFirstPageOnly;
        }

        /**
         * The current user's own rank, or 0 before any data.
         */
        private int getRank() {
            return rank == null ? 0 : rank.mRank;
        }

        /**
         * Builds a row from the response's own user name and medal fields; null before any data.
         */
        private BiliLiveFansRank.RankItem createSelfItem() {
            if (rank == null) {
                return null;
            }
            BiliLiveFansRank.RankItem self = new BiliLiveFansRank.RankItem();
            self.uname = rank.mUname;
            self.medalColor = rank.mMedalColor;
            self.medalLevel = rank.mMedalLevel;
            self.medalName = rank.mMedalName;
            return self;
        }

        /**
         * Positions past the list rows resolve to the current user's row.
         */
        private BiliLiveFansRank.RankItem getItem(int position) {
            if (position < items.size()) {
                return items.get(position);
            }

            return createSelfItem();
        }

        /**
         * Type 0 marks a list row and type 1 the trailing row for the current user.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < items.size()) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Adds the user's row only when their rank exceeds the row count: with 20 items, rank 35
         * gives 21 rows and rank 5 gives 20.
         */
        @Override
        public int getItemCount() {
            // one extra row for the current user when ranked outside the list
            return items.size() + (getRank() > items.size() ? 1 : 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType only returns 0 or 1, so the null branch is not reached from it.
            if (viewType == 0) {
                return InnerFansRankHolder.create(parent);
            } else if (viewType == 1) {
                return OuterFansRankHolder.create(parent);
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof InnerFansRankHolder) {
                BiliLiveFansRank.RankItem itemData = getItem(position);
                // Marks the row at index rank-1; for example, rank 5 marks position 4.
                boolean isLast = position == getRank() - 1;
                ((InnerFansRankHolder)holder).bindData(itemData, isLast, isFirstPageOnly);
            } else if (holder instanceof OuterFansRankHolder) {
                BiliLiveFansRank.RankItem itemData = getItem(position);
                ((OuterFansRankHolder)holder).bindData(itemData, getRank(), isFirstPageOnly);
            }
        }

        /**
         * With hasTop the first three entries are dropped because the top row shows them, so 10
         * entries give 7 rows and 3 or fewer give none. Without it all entries are kept. The whole
         * list is then redrawn.
         */
        public void setData(BiliLiveFansRank data, boolean hasTop) {
            this.rank = data;
            items.clear();
            if (rank != null && rank.mList != null) {
                if (hasTop) {
                    if (rank.mList.size() > 3) {
                        items.addAll(rank.mList.subList(3, rank.mList.size()));
                    }
                } else {
                    items.addAll(rank.mList);
                }
            }

            notifyDataSetChanged();
        }
    }

    static class InnerFansRankHolder extends FansRankHolder implements NamedPage {
        private static final String holderName = "com.bilibili.bililive.videoliveplayer.ui.live.room.rank.LiveFansRankFragment$InnerFansRankHolder";

        public InnerFansRankHolder(View itemView) {
            super(itemView);
        }

        static InnerFansRankHolder create(ViewGroup parent) {
            return new InnerFansRankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_app_recyclerview_layout_live_rank_item, parent, false));
        }

        @Override
        public String _getName() {
            return holderName;
        }

        /**
         * Returns without changes for a null item, which the trailing row produces before data
         * arrives.
         */
        public void bindData(BiliLiveFansRank.RankItem item, boolean isLastFans2Me, boolean top) {
            if (item == null) {
                return;
            }

            int position = getAdapterPosition();
            if (top) {
                medalIcon.setVisibility(View.GONE);
                rankNumber.setVisibility(View.VISIBLE);
                rankNumber.setTextColor(-1);
                // The argument is position + 4 because the first three entries sit in the top row,
                // so adapter position 0 is the fourth entry.
                rankNumber.setText(String.format(Locale.getDefault(), "", position + 4));
            } else {
                itemView.setPadding(AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.live_medals_padding_start),
                        AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.live_medals_padding_top),
                        AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.live_medals_padding_end),
                        AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.live_medals_padding_top));
                medalIcon.setVisibility(View.VISIBLE);
                rankNumber.setVisibility(View.INVISIBLE);
                // The icon is looked up by adapter position; when rankIconIds has no entry for
                // that position, the background is cleared instead.
                Integer groundId = FansAdapterBase.rankIconIds.get(position);
                if (groundId != null) {
                    medalIcon.setImageResource(groundId);
                } else {
                    medalIcon.setBackgroundDrawable(null);
                }
            }

            NumberFormatUtils.setBadgeText(medalView, item.medalColor, item.medalName, item.medalLevel, DanmuTheme.innerSize, DanmuTheme.smallGap);
            nameText.setText(item.uname);

            // In flag mode the name is white and the marked row gets a transparent background;
            // otherwise the marked row uses the shared highlight drawable.
            if (top) {
                nameText.setTextColor(-1);
                itemView.setBackgroundDrawable(isLastFans2Me ? new ColorDrawable(AppContextHolder.getApplication().getResources().getColor(R.color.transparent))
                        : FansRankAdapter.emptyDrawable);
            } else {
                itemView.setBackgroundDrawable(isLastFans2Me ? FansRankAdapter.backgroundDrawable : FansRankAdapter.emptyDrawable);
            }
        }
    }

    /**
     * Binds the trailing row for the current user, who is ranked past the list.
     */
    static class OuterFansRankHolder extends FansRankHolder implements NamedPage {
        private static final String holderName = "com.bilibili.bililive.videoliveplayer.ui.live.room.rank.LiveFansRankFragment$OuterFansRankHolder";

        public OuterFansRankHolder(View itemView) {
            super(itemView);
        }

        static OuterFansRankHolder create(ViewGroup parent) {
            return new OuterFansRankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_app_recyclerview_layout_live_rank_item, parent, false));
        }

        @Override
        public String _getName() {
            return holderName;
        }

        public void bindData(BiliLiveFansRank.RankItem item, int rank, boolean top) {
            if (item == null) {
                return;
            }
            medalIcon.setVisibility(View.INVISIBLE);
            rankNumber.setVisibility(View.VISIBLE);
            // Ranks above 100000 show a string resource instead of the number, e.g. 123456 shows
            // that text while 42 shows "42".
            rankNumber.setText(rank > 100000 ?
                    AppContextHolder.getApplication().getString(R.string.live_room_rank_first_page_top_ranks) :
                    String.valueOf(rank));
            NumberFormatUtils.setBadgeText(medalView, item.medalColor, item.medalName, item.medalLevel, DanmuTheme.innerSize, DanmuTheme.smallGap);
            nameText.setTextColor(FansAdapterBase.primaryColor);
            nameText.setText(item.uname);
        }
    }

    /**
     * Shared view lookups; both holder types inflate the same item layout, so the same ids resolve
     * in each.
     */
    abstract static class FansRankHolder extends RecyclerView.ViewHolder {
        ImageView medalIcon;
        TextView rankNumber;
        TextView nameText;
        TextView medalView;

        public FansRankHolder(View itemView) {
            super(itemView);
            medalIcon = (ImageView)itemView.findViewById(R.id.medal_icon);
            rankNumber = (TextView)itemView.findViewById(R.id.rank_number);
            nameText = (TextView)itemView.findViewById(R.id.text);
            medalView = (TextView)itemView.findViewById(R.id.medal_holder);
        }
    }
}
