/*
 * Shows one operation rank list in a live room tab. loadData requests the rank for the operation
 * type in the arguments, and rankCallback stores the response, optionally fills a header with the
 * first three entries, and hands the data to RankAdapter. RankAdapter shows the listed entries
 * with InnerRankHolder rows. When the response's top-level mRank exceeds the row count, it appends
 * one footer row built from the top-level name and score, bound by OuterRankHolder. Both row kinds
 * inflate the same layout and size their score view against the longest score string, which is
 * recomputed on each new data set.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bilibililive.uibase.widget.MeasurableMinWidthTextView;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveOperationRank;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OperationRankFragment extends BaseLiveRankFragment implements LiveRoomTabCallbacks.Scrollable, NamedPage {
    private static final String argumentKey = StringDecoder.decode(new byte[]{});
    /**
     * Last non-null response; onError checks it to decide whether to fall back to the loading
     * state.
     */
    private BiliLiveOperationRank rank;
    /**
     * Created in onViewCreated; the callback's a() and the setRankData call both depend on it
     * already existing.
     */
    private RankAdapter adapter;
	private static final String className = "com.bilibili.bililive.videoliveplayer.ui.live.room.rank.LiveOPRankFragment";

    /**
     * Receives getOperationRank results; isCancel reports cancellation once the fragment has no
     * activity or is detached.
     */
    private ApiCallback4<BiliLiveOperationRank> rankCallback = new ApiCallback4<BiliLiveOperationRank>() {
        // Refresh and loading indicators are cleared before the null check, so a null payload only
        // stops them and leaves the previous rank and rows untouched.
        public void a(BiliLiveOperationRank data) {
            stopRefreshing();
            hideLoading();
            if (data == null) {
                return;
            }

            rank = data;

            // With the flag argument set, the first three entries go to the header and setRankData
            // skips them, so both calls must receive the same flag value.
            if (hasFlagArg()) {
                showTopRanks(rank);
            }

            adapter.setRankData(rank, hasFlagArg());

            if (isLoaded() && getMessageView() != null) {
                getMessageView().setVisibility(View.GONE);
            }

            // The empty icon depends only on the list; the adapter can still show a single footer
            // row when the list is empty and mRank is above zero.
            if (rank.mList == null || rank.mList.size() == 0) {
                showEmptyIcon();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            stopRefreshing();
            hideLoading();

            // An error restores the loading state only if nothing has loaded yet; otherwise the
            // previous list stays on screen.
            if (rank == null) {
                showLoading();
            }
        }

        @Override
        public boolean isCancel() {
            return getActivity() == null || isDetached();
        }

        @Override
        public void onSuccess(BiliLiveOperationRank data) {
            a(data);
        }
    };

    /**
     * Stores the operation type, which getOperationType reads back, and the rank position; this
     * variant leaves the showTop boolean unset.
     */
    public static OperationRankFragment newInstance(BiliLiveRoomInfo.OperationType type, int rankPosition) {
        OperationRankFragment fragment = new OperationRankFragment();
        Bundle args = new Bundle();
        args.putParcelable(StringDecoder.decode(new byte[]{}), type);
        args.putInt(StringDecoder.decode(new byte[]{}), rankPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same bundle as the two-argument variant plus the showTop boolean under a third key.
     */
    public static OperationRankFragment newInstance(BiliLiveRoomInfo.OperationType type, int rankPosition, boolean showTop) {
        OperationRankFragment fragment = new OperationRankFragment();
        Bundle args = new Bundle();
        args.putParcelable(StringDecoder.decode(new byte[]{}), type);
        args.putInt(StringDecoder.decode(new byte[]{}), rankPosition);
        args.putBoolean(StringDecoder.decode(new byte[]{}), showTop);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the header on every response; removeAllViews keeps repeated loads from stacking
     * items.
     */
    private void showTopRanks(BiliLiveOperationRank rank) {
        topContainer.removeAllViews();
        LinearLayout.LayoutParams lineParam;
        // Portrait gives every header item a fixed width from resources, and landscape lets items
        // wrap their content.
        if (isPortrait()) {
            lineParam = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.LiveRankItemViewTopWidth_Operation), ViewGroup.LayoutParams.WRAP_CONTENT);
            lineParam.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            lineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lineParam.gravity = Gravity.CENTER_HORIZONTAL;
        }
        if (rank.mList != null && rank.mList.size() > 0) {
            List<BiliLiveOperationRank.BiliLiveOperation> listA;

            // At most three entries are taken; subList is a view of the response list, so the
            // mRank writes below change the response's own objects.
            if (rank.mList.size() > 3) {
                listA = rank.mList.subList(0, 3);
            } else {
                listA = rank.mList;
            }

            // With three entries the adds go: index 0 appended, index 1 inserted at the front,
            // index 2 appended, giving the visual order 2, 1, 3.
            for (int i = 0; i < listA.size(); i++) {
                TopRankItemView itemView = new TopRankItemView(getContext());
                // mRank is overwritten with the 1-based place, so index 0 becomes 1.
                listA.get(i).mRank = i + 1;
                itemView.setTopRankView(listA.get(i));
                itemView.setLayoutParams(lineParam);
                // the second place goes first so the winner ends up in the middle
                if (i == 1) {
                    topContainer.addView(itemView, 0);
                } else {
                    topContainer.addView(itemView);
                }
            }
        }
        topContainer.requestLayout();
    }

    /**
     * A missing type yields an empty string, and the request is still sent with it.
     */
    private String getOperationType() {
        BiliLiveRoomInfo.OperationType type = getArguments().getParcelable(StringDecoder.decode(new byte[]{}));
        if (type == null) {
            return "";
        } else {
            return type.mType;
        }
    }

    @Override
    protected CharSequence getHintText() {
        // The link span covers characters 3 to 7, so the string resource must be at least seven
        // characters long or setSpan throws.
        CharSequence hint = new SpannableStringBuilder()
                .append(getString(R.string.live_room_rank_not_help_rank));
        ((SpannableStringBuilder) hint).setSpan(createLinkSpan(), 3, 3 + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return hint;
    }

    @Override
    protected void loadData(boolean preload) {
        // The result is delivered to rankCallback, which updates the header, the adapter and the
        // visible states.
        LiveRoomApi.getInstance().getOperationRank(getRankPosition(), getOperationType(), LiveRoomApi.getDensityKey(getApplicationContext()), rankCallback);
    }

    @Override
    public void scrollToTop() {
        // If the fragment is not added, the reload is only flagged through setNeedsReload(true)
        // instead of issuing the request now.
        if (isAdded()) {
            setNeedsReload(false);
            loadData(false);
        } else {
            setNeedsReload(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter gets the same flag that the callback uses, so the header and the list agree
        // on whether the top three are split off.
        adapter = new RankAdapter(getActivity(), hasFlagArg());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Both row kinds inflate the same layout, so every view id is looked up once here.
     */
    static class BaseRankHolder extends RecyclerView.ViewHolder {
        ImageView rankIcon;
        TextView rankText;
        MeasurableMinWidthTextView scoreView;
        ImageView badgeIcon;
        TextView userName;

        public BaseRankHolder(View itemView) {
            super(itemView);
            rankIcon = (ImageView) itemView.findViewById(R.id.icon);
            rankText = (TextView) itemView.findViewById(R.id.text);
            scoreView = (MeasurableMinWidthTextView) itemView.findViewById(R.id.score);
            badgeIcon = (ImageView) itemView.findViewById(R.id.badge);
            userName = (TextView) itemView.findViewById(R.id.name);
        }
    }

    static class InnerRankHolder extends BaseRankHolder implements NamedPage {
        private static final String className = "com.bilibili.bililive.videoliveplayer.ui.live.room.rank.LiveOPRankFragment$InnerOPRankHolder";
        public InnerRankHolder(View itemView) {
            super(itemView);
        }

        static InnerRankHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_app_layout_list_item_live_op_rank, parent, false);
            return new InnerRankHolder(view);
        }

        /**
         * isLast is true for the row at index mRank - 1 and switches the background; maxScore is
         * the longest score text, which the score view measures against.
         */
        public void bind(BiliLiveOperationRank.BiliLiveOperation user, boolean isLast, String maxScore, boolean showTop) {
            if (user == null) {
                return;
            }
            // Header mode shows the rank as white text. Otherwise the padding is reset, and
            // rankIcon is cleared before mImg1 loads, so a recycled row never shows the previous
            // image.
            if (showTop) {
                rankIcon.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setTextColor(Color.WHITE);
                rankText.setText(String.format(Locale.getDefault(), "", user.mRank));
            } else {
                itemView.setPadding(AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.LiveRankListItemPadding), AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.LiveRankListItemPaddingVertical), AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.LiveRankListItemRightPadding), AppContextHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.LiveRankListItemPaddingVertical));
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.INVISIBLE);
                rankIcon.setImageDrawable(null);
            }

            if (user.mImg1 != null) {
                ImageLoader2.getInstance().displayUri(user.mImg1.mSrc, rankIcon);
            }
            userName.setText(user.mUname);
            if (showTop) {
                userName.setTextColor(Color.WHITE);
            }
            // Cleared before loading so that an entry without mImg2 shows no badge left over from
            // a recycled row.
            badgeIcon.setImageDrawable(null);
            if (user.mImg2 != null) {
                ImageLoader2.getInstance().displayUri(user.mImg2.mSrc, badgeIcon);
            }

            scoreView.setText(String.valueOf(user.mScore));
            scoreView.setStaffStr(maxScore);
            // In header mode the last row gets a divider-coloured background; otherwise it gets
            // the adapter's shared background drawable.
            if (showTop) {
                scoreView.setTextColor(Color.WHITE);
                itemView.setBackgroundDrawable(isLast ? new ColorDrawable(AppContextHolder.getApplication().getResources().getColor(R.color.div_line_color)) : RankAdapter.emptyDrawable);
            } else {
                itemView.setBackgroundDrawable(isLast ? RankAdapter.backgroundDrawable : RankAdapter.emptyDrawable);
            }

        }

        @Override
        public String _getName() {
            try {
                return className;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Footer row for the entry outside the list; its rank is the response's mRank, not a list
     * position.
     */
    static class OuterRankHolder extends BaseRankHolder implements NamedPage {
        private static final String className = "com.bilibili.bililive.videoliveplayer.ui.live.room.rank.LiveOPRankFragment$OuterOPRankHolder";
        public OuterRankHolder(View itemView) {
            super(itemView);
        }

        static OuterRankHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_app_layout_list_item_live_op_rank, parent, false);
            return new OuterRankHolder(view);
        }

        public void bind(BiliLiveOperationRank.BiliLiveOperation user, int rank, String maxScore, boolean showTop) {
            if (user == null) {
                return;
            }

            rankIcon.setVisibility(View.INVISIBLE);
            rankText.setVisibility(View.VISIBLE);
            // Ranks above 100000 show a fixed string resource instead of the number: 100001 shows
            // that string, while 100000 shows "100000".
            rankText.setText(rank > 100000 ? AppContextHolder.getApplication().getString(R.string.live_room_rank_more_than_100000) : String.valueOf(rank));

            userName.setTextColor(FansAdapterBase.primaryColor);
            userName.setText(user.mUname);

            badgeIcon.setImageDrawable(null);
            if (user.mImg2 != null) {
                ImageLoader2.getInstance().displayUri(user.mImg2.mSrc, badgeIcon);
            }

            scoreView.setText(String.valueOf(user.mScore));
            scoreView.setStaffStr(maxScore);
        }

        @Override
        public String _getName() {
            try {
                return className;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * items holds the list entries shown as regular rows, and one more row is added when the
     * response's mRank exceeds their count.
     */
    static class RankAdapter extends FansAdapterBase {
        private List<BiliLiveOperationRank.BiliLiveOperation> items = new ArrayList<>();
        private BiliLiveOperationRank rank;
        private String maxScoreText = "";
        private boolean useAltLayout;

        public RankAdapter(Context c, boolean showTop) {
            super(c);
            useAltLayout = showTop;
        }

        private int getRank() {
            if (rank == null) {
                return 0;
            }
            return rank.mRank;
        }

        /**
         * Builds a new entry from the response's top-level name and score, borrowing the badge of
         * the last list entry, so mList must be non-empty when this runs.
         */
        private BiliLiveOperationRank.BiliLiveOperation createFooterOperation() {
            if (rank == null) {
                return null;
            }
            BiliLiveOperationRank.BiliLiveOperation user = new BiliLiveOperationRank.BiliLiveOperation();
            user.mUname = rank.mUname;
            user.mScore = rank.mScore;
            user.mImg2 = rank.mList.get(rank.mList.size() - 1).mImg2;
            return user;
        }

        /**
         * Any position at or beyond items maps to the footer, and each call builds a fresh footer
         * object.
         */
        private BiliLiveOperationRank.BiliLiveOperation getItem(int position) {
            if (position < items.size()) {
                return items.get(position);
            } else {
                return createFooterOperation();
            }
        }

        @Override
        public int getItemCount() {
            // Example: with 20 items and mRank 35 there are 21 rows, while mRank 0 or 20 gives 20
            // rows.
            return items.size() + ((getRank() > items.size()) ? 1 : 0);
        }

        public BaseRankHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return InnerRankHolder.create(parent);
            } else if (viewType == 1) {
                return OuterRankHolder.create(parent);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof InnerRankHolder) {
                InnerRankHolder holder = (InnerRankHolder) viewHolder;
                BiliLiveOperationRank.BiliLiveOperation user = getItem(position);
                // Example: mRank 5 marks the row at position 4.
                boolean isLast = (getRank() - 1) == position;
                holder.bind(user, isLast, maxScoreText, useAltLayout);
            } else if (viewHolder instanceof OuterRankHolder) {
                OuterRankHolder holder = (OuterRankHolder) viewHolder;
                BiliLiveOperationRank.BiliLiveOperation user = getItem(position);
                int rank = getRank();
                holder.bind(user, rank, maxScoreText, useAltLayout);

            }
        }

        /**
         * Replaces all rows, then sets maxScoreText to the longest decimal score among every row,
         * footer included. For example, scores 9, 1200 and 45 give "1200".
         */
        public void setRankData(BiliLiveOperationRank rank, boolean hasFlagArg) {
            this.rank = rank;
            items.clear();
            if (this.rank != null && this.rank.mList != null) {
                if (hasFlagArg) {
                    // the first three are shown in the header
                    if (rank.mList.size() > 3) {
                        items.addAll(this.rank.mList.subList(3, this.rank.mList.size()));
                    }
                } else {
                    items.addAll(this.rank.mList);
                }
            }
            maxScoreText = "";
            // getItemCount and getItem include the footer, which is built from the rank assigned
            // above, so this loop must run after that assignment.
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                BiliLiveOperationRank.BiliLiveOperation rid = getItem(i);
                if (String.valueOf(rid.mScore).length() > maxScoreText.length()) {
                    maxScoreText = String.valueOf(rid.mScore);
                }
            }
            maxScoreText += "";
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks list entries and type 1 marks the footer; createHolder maps each type
            // to its holder.
            return position < items.size() ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }
}
