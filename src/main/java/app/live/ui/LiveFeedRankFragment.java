/*
 * Shows a ranking list fetched through LiveRoomApi, with an optional three-entry podium above a
 * RecyclerView. onViewCreated creates the adapter and the service, and loadData does nothing until
 * then; rankCallback stores each result in feedRank and pushes it to the podium and the adapter.
 * One boolean argument, read through hasFlagArg, both turns the podium on and makes the adapter
 * leave out the first three entries, so each entry appears in only one place. Past the listed
 * entries, the adapter can add one extra row that shows the room's own rank, coin count and name.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bilibililive.uibase.widget.MeasurableMinWidthTextView;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveFeedRank;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * 关注主播排行榜
 */
public class LiveFeedRankFragment extends BaseLiveRankFragment implements LiveRoomTabCallbacks.Scrollable, NamedPage {
    private static final String FRAGMENT_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.room.rank.LiveFeedRankFragment";
    /**
     * Indexed by guard level minus one, so only levels 1 to 3 have an icon; both holders check
     * that range before indexing.
     */
    public static final int[] GUARD_ICONS = {R.drawable.ic_captain_level, R.drawable.ic_governor_level, R.drawable.ic_viceroy_level};
    private LiveRoomApi feedService;
    private BiliLiveFeedRank feedRank;
    private FeedRankAdapter adapter;

    /**
     * Only the rank position goes into the bundle; unlike the two-argument overload, no boolean
     * argument is stored.
     */
    public static LiveFeedRankFragment newInstance(int rankPosition) {
        LiveFeedRankFragment fragment = new LiveFeedRankFragment();
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode(new byte[]{}), rankPosition);
        fragment.setArguments(args);
        return fragment;
    }

    public static LiveFeedRankFragment newInstance(int rankPosition, boolean showFlag) {
        LiveFeedRankFragment fragment = new LiveFeedRankFragment();
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode(new byte[]{}), rankPosition);
        args.putBoolean(StringDecoder.decode(new byte[]{}), showFlag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the podium from scratch on every result, so repeated loads do not stack views. Each
     * shown user's mRank is overwritten with its 1-based place. Example with entries A, B, C: A is
     * added, then B goes to index 0 giving B, A, then C is appended giving B, A, C.
     */
    private void showTopRanks(BiliLiveFeedRank rank) {
        topContainer.removeAllViews();
        LinearLayout.LayoutParams params;
        // Portrait gives each podium item a fixed width from a dimension resource; landscape lets
        // each item wrap its content.
        if (isPortrait()) {
            params = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.bili_live_player_rank_top_item_width), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }

        if (rank.mList != null && rank.mList.size() > 0) {

            // subList is a view of mList, so the mRank writes below change the same objects the
            // adapter receives.
            List<BiliLiveFeedRank.BiliLiveFeedRankUser> list = rank.mList.size() > 3 ? rank.mList.subList(0, 3) : rank.mList;

            for (int i = 0; i < list.size(); i++) {
                TopRankItemView item = new TopRankItemView(getContext());
                list.get(i).mRank = i + 1;
                item.setTopRankView(list.get(i));
                item.setLayoutParams(params);
                // second place is put in front so the podium reads 2-1-3
                if (i == 1) {
                    topContainer.addView(item, 0);
                } else {
                    topContainer.addView(item);
                }
            }
        }
        topContainer.requestLayout();
    }

    @Override
    public String _getName() {
        try {
            return FRAGMENT_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected CharSequence getHintText() {
        SpannableStringBuilder text = new SpannableStringBuilder().append(getString(R.string.live_room_feed_rank_unopen_hint));
        // Marks characters 3 to 7 of the hint as a link; the hint string must be at least 7
        // characters long or setSpan throws.
        text.setSpan(createLinkSpan(), 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    @Override
    protected void loadData(boolean showBlocking) {
        // feedService stays null until onViewCreated runs, so any earlier call to loadData does
        // nothing.
        if (feedService != null) {
            feedService.getFeedRank(getRankPosition(), rankCallback);
        }
    }

    @Override
    public void scrollToTop() {
        // When the fragment is not added or the service is not ready, the reload is only recorded
        // with setNeedsReload(true), so a later load can pick it up.
        if (isAdded() && feedService != null) {
            setNeedsReload(false);
            loadData(false);
        } else {
            setNeedsReload(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter gets the same hasFlagArg value that turns the podium on, so with the flag
        // set the list starts at the fourth entry.
        adapter = new FeedRankAdapter(getActivity(), hasFlagArg());
        recyclerView.setAdapter(adapter);
        feedService = LiveRoomApi.getInstance();
    }

    /**
     * Both outcomes stop the refresh and loading indicators first, so neither is left running on
     * any path.
     */
    private ApiCallback4<BiliLiveFeedRank> rankCallback = new ApiCallback4<BiliLiveFeedRank>() {
        @Override
        public void onSuccess(BiliLiveFeedRank data) {
            stopRefreshing();
            hideLoading();
            // A null result keeps the previous feedRank and the views as they were.
            if (data == null) {
                return;
            }
            feedRank = data;
            if (hasFlagArg()) {
                showTopRanks(feedRank);
            }
            adapter.setFeedRank(feedRank);
            if (getMessageView() != null) {
                // A room rank of 0 means the room is not ranked, and the unranked hint is shown;
                // the message view is only changed once isLoaded is true.
                if (isLoaded() && feedRank.mRank == 0) {
                    getMessageView().setVisibility(View.VISIBLE);
                    getMessageView().setText(R.string.live_room_feed_rank_unrank_hint);
                } else if (isLoaded()) {
                    getMessageView().setVisibility(View.GONE);
                }
            }
            // An empty list still shows the empty icon, even though the adapter may add the extra
            // room row when mRank is above 0.
            if (feedRank.mList == null || feedRank.mList.size() == 0) {
                showEmptyIcon();
            }
        }

        @Override
        public boolean isStale() {
            // Results that come back after the activity is gone or the fragment is detached are
            // treated as stale.
            return getActivity() == null || isDetached();
        }

        @Override
        public void onError(Throwable e) {
            stopRefreshing();
            hideLoading();
            // After an error, the loading state comes back only if nothing has loaded yet; earlier
            // data stays on screen.
            if (feedRank == null) {
                showLoading();
            }
        }
    };

    /**
     * Both holder subclasses inflate the same layout, so these lookups find the same views in
     * either kind of row.
     */
    abstract static class RankViewHolder extends RecyclerView.ViewHolder {
        ImageView rankBadge;
        ImageView guardIcon;
        TextView rankText;
        MeasurableMinWidthTextView coinText;
        TextView nameText;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankBadge = (ImageView) itemView.findViewById(2131297892);
            guardIcon = (ImageView) itemView.findViewById(R.id.guard_icon);
            rankText = (TextView) itemView.findViewById(R.id.rank_text);
            coinText = (MeasurableMinWidthTextView) itemView.findViewById(R.id.coin_text);
            nameText = (TextView) itemView.findViewById(2131298611);
        }
    }

    static class FeedRankAdapter extends FansAdapterBase {

        /**
         * Rows drawn from the server list: every entry, or the fourth entry onward when
         * skipTopThree is set.
         */
        private List<BiliLiveFeedRank.BiliLiveFeedRankUser> items = new ArrayList<>();

        /**
         * The longest coin string over all rows, the extra row included, passed to every row's
         * coin view.
         */
        private String maxCoinText = "";

        private BiliLiveFeedRank feedRank;

        public FeedRankAdapter(Context context, boolean skipTop3) {
            super(context);
            skipTopThree = skipTop3;
        }

        /**
         * Gives 0 before any data arrives, which also counts as "no extra row".
         */
        private int getRoomRank() {
            return feedRank == null ? 0 : feedRank.mRank;
        }

        /**
         * Builds the extra row's user from the room's own coin count and name. Before any data it
         * returns null, and both holders return early on null.
         */
        private BiliLiveFeedRank.BiliLiveFeedRankUser placeholderUser() {
            if (feedRank == null) {
                return null;
            }
            BiliLiveFeedRank.BiliLiveFeedRankUser user = new BiliLiveFeedRank.BiliLiveFeedRankUser();
            user.mCoin = feedRank.mCoin;
            user.mUname = feedRank.mUname;
            return user;
        }

        /**
         * Any position past the listed items maps to the room's placeholder user.
         */
        private BiliLiveFeedRank.BiliLiveFeedRankUser getUser(int position) {
            if (position < items.size()) {
                return items.get(position);
            } else {
                return placeholderUser();
            }
        }

        private boolean skipTopThree;

        @Override
        public int getItemCount() {
            // Adds one row only when the room's rank is greater than the number of listed rows.
            // Example: 10 items and mRank 15 give 11 rows, the last showing 15; mRank 7 gives 10
            // rows.
            return items.size() + (getRoomRank() > items.size() ? 1 : 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int holderType) {
            return createHolder(parent, holderType);
        }

        public RankViewHolder createHolder(ViewGroup parent, int holderType) {
            // Type 0 and type 1 match getItemViewType exactly, so the null return is not reached
            // for types this adapter produces.
            if (holderType == 0) {
                return InnerFeedRankHolder.create(parent);
            } else if (holderType == 1) {
                return OuterFeedRankHolder.create(parent);
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < items.size()) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof InnerFeedRankHolder) {
                InnerFeedRankHolder innerHolder = (InnerFeedRankHolder) holder;
                BiliLiveFeedRank.BiliLiveFeedRankUser user = getUser(position);
                // The row whose position equals the room rank minus one is passed as highlighted.
                // Example: mRank 5 highlights position 4.
                boolean isLast = getRoomRank() - 1 == position;
                innerHolder.bind(user, isLast, maxCoinText, skipTopThree);
            } else if (holder instanceof OuterFeedRankHolder) {
                OuterFeedRankHolder outerHolder = (OuterFeedRankHolder) holder;
                // The outer row shows the room's rank number, not a list position.
                outerHolder.bind(getUser(position), getRoomRank(), maxCoinText, skipTopThree);
            }
        }

        /**
         * feedRank must be set before the loop below, because getItemCount and getUser read it to
         * decide on the extra row.
         */
        public void setFeedRank(BiliLiveFeedRank rank) {
            this.feedRank = rank;
            items.clear();
            if (feedRank != null && feedRank.mList != null) {
                if (skipTopThree) {
                    if (feedRank.mList.size() > 3)
                        items.addAll(feedRank.mList.subList(3, feedRank.mList.size()));
                } else items.addAll(feedRank.mList);
            }
            maxCoinText = "";
            // getUser never returns null inside this loop: with feedRank null, the count is 0.
            // Example: coins 980, 12000 and 45 leave "12000".
            for (int i = 0, count = getItemCount(); i < count; i++) {
                BiliLiveFeedRank.BiliLiveFeedRankUser user = getUser(i);
                if (String.valueOf(user.mCoin).length() > maxCoinText.length()) {
                    maxCoinText = String.valueOf(user.mCoin);
                }
            }
            maxCoinText += "fuck";
            // Every row rebinds, since any row's width text may have changed.
            notifyDataSetChanged();
        }
    }

    static class InnerFeedRankHolder extends RankViewHolder implements NamedPage {
        private static final String holderName;

        static {
            holderName = "com.bilibili.bililive.videoliveplayer.ui.live.room.rank.LiveFeedRankFragment$InnerFeedRankHolder";
        }

        /**
         * Name colors for adapter positions 0 to 2; any other position uses the fallback below.
         */
        static SparseArray<Integer> rankColors = new SparseArray<>(3);

        static {
            rankColors.put(0, 0xffd16700);
            rankColors.put(1, 0xff3ba6ff);
            rankColors.put(2, 0xffff901d);
        }

        static InnerFeedRankHolder create(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_live_item_rank_fans, parent, false);
            return new InnerFeedRankHolder(v);
        }

        public InnerFeedRankHolder(View itemView) {
            super(itemView);
        }

        @Override
        public String _getName() {
            try {
                return holderName;
            } catch (Exception e) {
                return null;
            }
        }

        public void bind(BiliLiveFeedRank.BiliLiveFeedRankUser user, boolean last, String maxCoinText, boolean skipTopThree) {
            if (user == null) {
                return;
            }
            // Badge and color lookups use the row's adapter position, not user.mRank.
            int position = getAdapterPosition();

            // With the podium on, rows show a text rank in white instead of a badge image.
            if (skipTopThree) {
                rankBadge.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setTextColor(0xffffffff);
                rankText.setText(String.format(Locale.getDefault(), "", user.mRank));
            } else {
                // Padding is reapplied on every bind from application resources, so recycled views
                // get consistent padding.
                itemView.setPadding(AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.bili_live_player_list_horizontal_padding), AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.bili_live_player_rank_content_vertical_padding), AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.bili_live_player_rank_side_margin), AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.bili_live_player_rank_content_vertical_padding));
                rankBadge.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.INVISIBLE);
            }

            if (user.mGuardLevel > 0 && user.mGuardLevel < 4) {
                // captain feed_rank icons
                guardIcon.setVisibility(View.VISIBLE);
                guardIcon.setImageResource(GUARD_ICONS[user.mGuardLevel - 1]);
            } else {
                guardIcon.setVisibility(View.GONE);
            }

            // Badge icons come from FansAdapterBase, keyed by row position; with no icon for the
            // position, only the background is cleared.
            Integer rankBadgeResId = FansAdapterBase.rankIconIds.get(position);

            if (rankBadgeResId != null) {
                rankBadge.setImageResource(rankBadgeResId);
            } else {
                rankBadge.setBackgroundDrawable(null);
            }

            Integer colorInt = rankColors.get(position);

            if (colorInt == null) {
                // Without a position-specific color, names are white when skipTopThree is set,
                // otherwise FansAdapterBase.textColor.
                colorInt = skipTopThree ? Color.WHITE : FansAdapterBase.textColor;
            }
            nameText.setTextColor(colorInt);
            nameText.setText(user.mUname);
            coinText.setText(String.valueOf(user.mCoin));
            // Every row receives the same maxCoinText from the adapter, so all coin views are
            // given one common text.
            coinText.setStaffStr(maxCoinText);

            if (skipTopThree) {
                coinText.setTextColor(Color.WHITE);
                // The room's own row gets a half-black background in podium mode; every other row
                // gets the shared empty drawable.
                itemView.setBackgroundDrawable(last ? new ColorDrawable(AppContextHolder.getApplication().getResources().getColor(R.color.bili_live_player_half_black)) : FansAdapterBase.emptyDrawable);
            } else {
                // Outside podium mode, the room's own row gets FansAdapterBase.backgroundDrawable.
                itemView.setBackgroundDrawable(last ? FansAdapterBase.backgroundDrawable : FansAdapterBase.emptyDrawable);
            }
        }
    }

    static class OuterFeedRankHolder extends RankViewHolder implements NamedPage {
        private static final String holderName;

        static {
            holderName = "com.bilibili.bililive.videoliveplayer.ui.live.room.rank.LiveFeedRankFragment$OuterFeedRankHolder";
        }

        static OuterFeedRankHolder create(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_live_item_rank_fans, parent, false);
            return new OuterFeedRankHolder(v);
        }

        public OuterFeedRankHolder(View itemView) {
            super(itemView);
        }

        @Override
        public String _getName() {
            try {
                return holderName;
            } catch (Exception e) {
                return null;
            }
        }

        public void bind(BiliLiveFeedRank.BiliLiveFeedRankUser user, int rank, String maxCoinText, boolean skipTopThree) {
            if (user == null) {
                return;
            }

            if (user.mGuardLevel > 0 && user.mGuardLevel < 4) {
                // captain feed_rank icons
                guardIcon.setVisibility(View.VISIBLE);
                guardIcon.setImageResource(GUARD_ICONS[user.mGuardLevel - 1]);
            } else {
                guardIcon.setVisibility(View.GONE);
            }

            // The badge stays INVISIBLE rather than GONE here, so it keeps its space in the
            // layout.
            rankBadge.setVisibility(View.INVISIBLE);
            rankText.setVisibility(View.VISIBLE);
            // Ranks above 100000 show a fixed string resource instead of the number. Example: 250
            // shows "250", while 150000 shows the resource text.
            rankText.setText(rank > 100000 ? AppContextHolder.getApplication().getString(R.string.live_room_rank_out_number) : String.valueOf(rank));
            nameText.setTextColor(FansAdapterBase.primaryColor);
            nameText.setText(user.mUname);
            coinText.setText(String.valueOf(user.mCoin));
            coinText.setStaffStr(maxCoinText);
            if (skipTopThree) {
                coinText.setTextColor(Color.WHITE);
            }
        }
    }
}
