/*
 * Shows a ranking of users who paid toward an author's content, with one row per ranked payer and
 * a header that reports the loading or result state. The fragment reads the author id from its
 * arguments and builds a list whose adapter is wrapped in a header adapter. Once the activity
 * exists, it sends the rank query with a callback object that holds a link back to the fragment.
 * The callback fills RankAdapter, which draws the first three rows with a styled holder, and the
 * link is cut in onDestroy so late responses are dropped.
 */
package app.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.comm.charge.api.ChargeRankItem;
import com.bilibili.comm.charge.api.ChargeRankResult;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.generic.RoundingParams;

import java.util.ArrayList;
import java.util.List;

public class VideoAuthorRankFragment extends BaseRecyclerViewFragment implements NamedPage, TabFragment {
    /**
     * Author id read from the arguments in onCreate and sent with the viewer's own id to the rank
     * query.
     */
    private long mid;
    private RankAdapter adapter;
    private RankResultCallback rankCallback;
    private View headerView;

    /**
     * Stores the id under "mid", the key onCreate reads back; creating the fragment any other way
     * leaves getArguments null and onCreate fails.
     */
    public static VideoAuthorRankFragment newInstance(long mid) {
        VideoAuthorRankFragment rankFragment = new VideoAuthorRankFragment();
        Bundle args = new Bundle();
        args.putLong("mid", mid);
        rankFragment.setArguments(args);
        return rankFragment;
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        headerView = LayoutInflater.from(getActivity()).inflate(2131428094, recyclerView, false);
        HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
        headerAdapter.addHeaderView(headerView);

        int dividerLeftMargin = (int) getResources().getDimension(2131165298);
        // Skips the divider under the final row. The layout manager counts the header adapter's
        // rows, so with 5 rows (positions 0 to 4) position 4 meets 4 >= 5 - 1 and gets none.
        ListItemDecoration dividerItem = new ListItemDecoration(getActivity(), 0) {
            @Override
            protected boolean shouldDrawDivider(RecyclerView.ViewHolder holder) {
                int lastPosition = layoutManager.getItemCount();
                int position = holder.getAdapterPosition();
                if (position >= (lastPosition - 1)) {
                    return false;
                }
                return super.shouldDrawDivider(holder);
            }
        };
        dividerItem.setLeftMargin(dividerLeftMargin);
        recyclerView.addItemDecoration(dividerItem);

        recyclerView.setAdapter(headerAdapter);

        // Hidden until onActivityCreated shows the loading header through showEmpty.
        headerView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        ChargeRequests.queryOrderRank(accountManager.getMid(), mid, rankCallback);
        showEmpty();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mid = getArguments().getLong("mid");
        adapter = new RankAdapter();
        rankCallback = new RankResultCallback();
        // The callback keeps a plain link to this fragment, so it is cut again in onDestroy.
        rankCallback.bindFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback link here makes onResult and onError return at once, and
        // isCancelled report true, for any response that arrives after destruction.
        adapter = null;
        if (rankCallback != null) {
            rankCallback.bindFragment(null);
            rankCallback = null;
        }
    }

    /**
     * Static class so it holds no implicit reference to the fragment; its only link is the field
     * set through bindFragment.
     */
    static class RankResultCallback extends ApiCallback4<ChargeRankResult> {
        private VideoAuthorRankFragment fragment;

        private RankResultCallback() {
        }

        public void bindFragment(VideoAuthorRankFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(ChargeRankResult result) {
            onResult(result);
        }

        /**
         * An empty or missing list shows the error view with its own image and tip; otherwise the
         * list is rebuilt and the result header is shown.
         */
        public void onResult(ChargeRankResult result) {
            if (fragment == null) {
                return;
            }

            fragment.hideLoading();
            fragment.hideProgress();
            fragment.hideHeader();

            if (result == null || result.rankList == null || result.rankList.isEmpty()) {
                fragment.showError();
                fragment.loadingView.setImageResource(2131233123);
                fragment.loadingView.setTips(2131695432);
            } else {
                // Cleared first so a second result replaces the rows instead of adding to them.
                fragment.adapter.items.clear();
                fragment.adapter.addResult(result);
                fragment.adapter.notifyDataSetChanged();
                fragment.showNotRanked();
            }
        }

        @Override
        public void onError(Throwable t) {
            if (fragment == null) {
                return;
            }
            // A failed request shows the progress state with no header, not the error view used
            // for an empty list.
            fragment.showProgress();
            fragment.hideHeader();
        }

        @Override
        public boolean isCancelled() {
            // True once the fragment is unbound or detached from its activity.
            return fragment == null || fragment.getActivity() == null;
        }
    }

    /**
     * Holds the rows built from a rank result. The list may end with a copy of the viewer's own
     * entry, drawn with the current account's name and avatar.
     */
    public class RankAdapter extends RecyclerView.Adapter {
        /**
         * Viewer's own entry from the last result, kept as received; the list gets a modified copy
         * of it.
         */
        private ChargeRankItem mine;
        private List<ChargeRankItem> items = new ArrayList<>();

        RankAdapter() {
        }

        /**
         * Copies only rank order, ids, VIP info and trend; message, reply fields and elecNum stay
         * unset. Name and avatar come from the logged-in user and stay empty when no user info is
         * available.
         */
        private ChargeRankItem copyWithUser(Context context, ChargeRankItem ori) {
            ChargeRankItem copy = new ChargeRankItem();
            copy.rankOrder = ori.rankOrder;
            copy.mid = ori.mid;
            copy.payMid = ori.payMid;
            copy.vipInfo = ori.vipInfo;
            copy.trend = ori.trend;

            UserInfo info = AccountManager.get(context).getUserInfo();
            if (info != null) {
                copy.avatar = info.avatar;
                copy.name = info.name;
            }
            return copy;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < 0 || position >= 3) {
                return 2015;
            }
            return 2014;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRankViewHolder(parent, viewType);
        }

        public RankViewHolder createRankViewHolder(ViewGroup parent, int viewType) {
            if (2015 == viewType)
                return RankViewHolder.create(parent, 2131428396);
            if (2014 == viewType)
                return MoneyViewHolder.create3(parent, 2131428396);
            return RankViewHolder.create(parent, 2131428396);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            RankViewHolder holder = (RankViewHolder) viewHolder;
            bindViewHolder(holder, position);
        }

        /**
         * Sets holder.item before the null check, so a null row also clears the item the click
         * handlers read.
         */
        public void bindViewHolder(RankViewHolder holder, int position) {
            ChargeRankItem item = items.get(position);
            holder.item = item;
            if (item == null) {
                return;
            }
            holder.bind(item, position);
        }

        /**
         * Drops null entries and those whose mid is not positive, then appends the viewer's entry
         * only when its rank lies beyond the kept rows. With 10 kept rows, rankOrder 15 is
         * appended and rankOrder 7 is not. The count is taken after filtering, so skipped entries
         * lower it.
         */
        public void addResult(ChargeRankResult result) {
            for (ChargeRankItem ranker : result.rankList) {
                if (ranker != null && ranker.mid > 0) {
                    items.add(ranker);
                }
            }

            mine = result.mine;

            if (mine != null && mine.mid > 0 && mine.rankOrder > items.size()) {
                ChargeRankItem copy = copyWithUser(getApplicationContext(), mine);
                items.add(copy);
            }

        }

    }

    @Instrumented
    static class RankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Rank number text; the top-three holder swaps the number for an icon.
         */
        TextView rankText;
        com.bilibili.lib.ui.CircleImageView avatarView;
        TextView nameText;
        TextView messageText;
        /**
         * Shows either a trend icon or, for top-three rows with a positive elecNum, a count text.
         */
        TintTextView elecText;
        TextView replyText;
        /**
         * Row currently bound; the click handlers read this field when tapped, not the value
         * captured at bind time.
         */
        ChargeRankItem item;

        RankViewHolder(View itemView) {
            super(itemView);
            rankText = (TextView) itemView.findViewById(R.id.rank_order);
            avatarView = (com.bilibili.lib.ui.CircleImageView) itemView.findViewById(R.id.avatar);
            nameText = (TextView) itemView.findViewById(R.id.name);
            messageText = (TextView) itemView.findViewById(R.id.message);
            elecText = (TintTextView) itemView.findViewById(R.id.elec_text);
            replyText = (TextView) itemView.findViewById(R.id.reply_text);
            itemView.setOnClickListener(this);
        }

        public static RankViewHolder create(ViewGroup parent, int layout) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new RankViewHolder(itemView);
        }

        /**
         * Trend 1 keeps the default icon, trend 2 and trend 0 each pick another, and any other
         * value hides the view. The text is cleared and the drawable set in every case.
         */
        void setTrendIcon(ChargeRankItem info) {
            elecText.setVisibility(View.VISIBLE);
            int trendIcon = 2131232774;
            if (info.trend == 2) {
                trendIcon = 2131232772;
            } else if (info.trend != 1) {
                if (info.trend == 0) {
                    trendIcon = 2131232773;
                } else {
                    elecText.setVisibility(View.GONE);
                }
            }

            elecText.setText("");
            elecText.setCompoundDrawablesWithIntrinsicBounds(0, 0, trendIcon, 0);
        }

        public void bind(ChargeRankItem info, int position) {
            if (info == null) {
                return;
            }
            bindItem(info, position);
        }

        /**
         * Colours are set on every bind because holders are recycled, and a recycled view
         * otherwise keeps another row's styling.
         */
        void bindItem(ChargeRankItem ranker, int position) {
            if (ranker == null || position < 0) {
                return;
            }

            final Context context = itemView.getContext();
            final Resources resources = itemView.getResources();
            rankText.setText(String.valueOf(ranker.rankOrder));
            nameText.setText(ranker.name);

            if (TextUtils.isEmpty(ranker.message)) {
                messageText.setText(2131690541);
            } else {
                messageText.setText(ranker.message);
            }

            ImageLoader2.getInstance().displayUri(ranker.avatar, avatarView);

            setTrendIcon(ranker);

            // superRank means the viewer made this payment, selfRank means the row's mid is the
            // viewer's account.
            boolean superRank = AccountManager.get(context).getMid() == ranker.payMid;
            boolean selfRank = AccountManager.get(context).getMid() == ranker.mid;
            // The viewer's own payment gets a suffix on the name and the theme colour on both name
            // and rank.
            if (superRank) {
                String name = ranker.name + resources.getString(2131695329);
                nameText.setText(name);

                int rankOrderColor = ColorUtils3.getThemeColor(context, 2131100692);
                nameText.setTextColor(rankOrderColor);
                rankText.setTextColor(rankOrderColor);
            } else {
                nameText.setTextColor(ColorUtils3.getAttrColor(rankText.getContext(), 16842806));
                nameText.setText(ranker.name);
                rankText.setTextColor(resources.getColor(2131100021));
            }

            // Runs after the colour choice above, so a VIP name colour overrides the theme colour
            // even on the viewer's own row.
            if (VipUtils.isVip(ranker.vipInfo)) {
                nameText.setTypeface(VipUtils.getVipTypeface());
                nameText.setTextColor(VipUtils.getVipTextColor(context));
            } else {
                nameText.setTypeface(Typeface.DEFAULT);
            }

            // The reply line appears only when all three strings are present and the viewer is the
            // payer or the row's mid owner.
            if (!TextUtils.isEmpty(ranker.replyName) && !TextUtils.isEmpty(ranker.name) && !TextUtils.isEmpty(ranker.replyMsg)
                    && (superRank || selfRank)) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                int rankOrderColor = ColorUtils3.getThemeColor(context, 2131100692);
                // The reply author's name forms the first span, so its clickable range is 0 to
                // replyName.length().
                SpanHelper.appendSpan(ranker.replyName, new ForegroundColorSpan(rankOrderColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, builder);
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View tv) {
                        long payerId = 0;
                        try {
                            // replyMid is parsed at click time; a value that is not a number is
                            // reported and the user space opens with id 0.
                            payerId = Long.valueOf(item.replyMid);
                        } catch (NumberFormatException e) {
                            ErrorReporter.report(e);
                        }
                        CommentRouter.openUserSpace(context, payerId, item.replyName);
                    }
                }, 0, ranker.replyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append("回复");
                // Offsets of the "@name" link. With replyName "Ann" and name "Bo", "Ann" plus the
                // two-character "回复" gives payIdx 5, and "@Bo" gives linkIdx 8.
                int payIdx = builder.length();
                String byName = "@" + ranker.name;
                int linkIdx = payIdx + byName.length();
                SpanHelper.appendSpan(byName, new ForegroundColorSpan(rankOrderColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, builder);
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View tv) {
                        CommentRouter.openUserSpace(context, item.payMid, item.name);
                    }
                }, payIdx, linkIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(":").append(ranker.replyMsg);
                replyText.setText(builder);
                replyText.setVisibility(View.VISIBLE);
                // Without LinkMovementMethod the TextView does not pass taps to the
                // ClickableSpans.
                replyText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Cleared and hidden so a recycled holder shows no earlier row's reply.
                replyText.setText(null);
                replyText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, VideoAuthorRankFragment.class);
            // Opens the payer's space only for a bound row with a positive payMid that is not the
            // viewer's own payment.
            if (item == null ||// 数据不完整
                    AccountManager.get(v.getContext()).getMid() == item.payMid || // 自己打赏的
                    item.payMid <= 0)
                return;
            CommentRouter.openUserSpace(v.getContext(), item.payMid, item.name);
        }

    }

    /**
     * Styles the first three rows with a 48dp avatar, a coloured 2dp circular border, an icon in
     * place of the rank number and an optional count.
     */
    static class MoneyViewHolder extends RankViewHolder implements NamedPage {
        /**
         * Field initializers run after the super constructor returns, so avatarView is already
         * found when these sizes are computed.
         */
        private int avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, avatarView.getResources().getDisplayMetrics());
        private int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, avatarView.getResources().getDisplayMetrics());;
        MoneyViewHolder(View itemView) {
            super(itemView);
        }

        public static MoneyViewHolder create3(ViewGroup parent, int layout) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new MoneyViewHolder(itemView);
        }

        @Override
        public void bind(ChargeRankItem info, int position) {
            bindItem(info, position);

            ViewGroup.LayoutParams avatarLayoutParams = avatarView.getLayoutParams();
            avatarLayoutParams.width = avatarSize;
            avatarLayoutParams.height = avatarSize;

            RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
            // Border, icon and count are applied only when the avatar hierarchy already has
            // rounding params; otherwise the row keeps just the standard binding.
            if (roundingParams != null) {
                // Each of the three positions gets its own border colour and rank icon; other
                // positions change only the avatar size.
                if (position == 0) {
                    roundingParams.setBorder(avatarView.getResources().getColor(2131100906), borderWidth).setRoundAsCircle(true);
                    avatarView.getHierarchy().setRoundingParams(roundingParams);
                    setIcon(2131234069);
                    showElecCount(info);
                } else if (position == 1) {
                    roundingParams.setBorder(avatarView.getResources().getColor(2131100033), borderWidth).setRoundAsCircle(true);
                    avatarView.getHierarchy().setRoundingParams(roundingParams);
                    setIcon(2131234070);
                    showElecCount(info);
                } else if (position == 2) {
                    roundingParams.setBorder(avatarView.getResources().getColor(2131100346), borderWidth).setRoundAsCircle(true);
                    avatarView.getHierarchy().setRoundingParams(roundingParams);
                    setIcon(2131234071);
                    showElecCount(info);
                }
            }

        }

        private static final String className = "com.bilibili.comm.charge.rank.VideoAuthorRankFragment$MoneyViewHolder";
        @Override
        public String _getName() {
            try {
                return className;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Empties the rank text so only the left-side drawable shows in place of the number.
         */
        private void setIcon(int resId) {
            rankText.setText("");
            rankText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }

        /**
         * With no positive count, the trend icon set during bindItem is applied again. Otherwise
         * the count is formatted into the text and the trend drawable is removed.
         */
        private void showElecCount(ChargeRankItem ranker) {
            if (ranker.elecNum <= 0) {
                setTrendIcon(ranker);
                return;
            }
            elecText.setText(itemView.getResources().getString(2131695406, String.valueOf(ranker.elecNum)));
            elecText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    /**
     * Loading-state header with its divider. It returns quietly if called before the list view has
     * been created.
     */
    private void showEmpty() {
        if (headerView == null) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        TextView headerText = (TextView) headerView.findViewById(R.id.header_text);
        headerText.setText(getString(2131690525));
        headerView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
    }

    /**
     * Header shown after a successful result, with the divider hidden.
     */
    private void showNotRanked() {
        if (headerView == null) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        TextView headerText = (TextView) headerView.findViewById(R.id.header_text);
        headerText.setText(getString(2131690527));
        headerView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void hideHeader() {
        if (headerView == null) {
            return;
        }
        headerView.setVisibility(View.GONE);
    }

    private static final String className26 = "com.bilibili.comm.charge.rank.VideoAuthorRankFragment";
    /**
     * Returns the fixed page name string held in className26.
     */
    @Override
    public String _getName() {
        try {
            return className26;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

}
