/*
 * Shows a ranked list of charge supporters for the user id passed in the launch arguments, fetched
 * once when the activity is created. onCreate reads that id and builds the RankAdapter,
 * onRecyclerViewCreated wraps the adapter with an empty-state footer, and the request callback
 * either reveals the footer or hands the result to the adapter and refreshes it. The adapter
 * styles each row by its rank order, highlights the logged-in user's row, and adds a row for that
 * user when their rank falls past the returned list. Tapping a row opens the payer's user page
 * unless that payer is the viewer.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.comm.charge.api.ChargeRankItem;
import com.bilibili.comm.charge.api.ChargeRankResult;
import com.bilibili.lib.account.model.VipExtraUserInfo;
import com.bilibili.lib.ui.CircleImageView;
import com.bilibili.lib.ui.StubSingleFragmentWithToolbarActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class ChargeRankFragment extends BaseRecyclerViewFragment implements NamedPage {

    /**
     * Footer shown only when the response has no ranks; the divider decoration also uses it to
     * skip drawing under the footer.
     */
    View emptyView;
    /**
     * Id of the user whose rank is shown, read from the "mid" argument in onCreate and sent with
     * the query.
     */
    long mid;
    RankAdapter rankAdapter;

    /**
     * The "mid" key here must match the one read in onCreate, or the fragment queries with the
     * default 0.
     */
    public static Intent newIntent(Context context, long mid) {
        Bundle ext = new Bundle();
        ext.putLong("mid", mid);
        return StubSingleFragmentWithToolbarActivity.createIntent(context, ChargeRankFragment.class, ext);
    }

    private static final String FRAGMENT_CLASS_NAME = "com.bilibili.comm.charge.rank.ChargeRankListFragment";

    /**
     * The page name reported is the fixed string constant, not this class's own name.
     */
    @Override
    public String _getName() {
        try {
            return FRAGMENT_CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Instrumented
    public static class RankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView rankText;
        public CircleImageView avatarView;
        public TextView nameText;
        public TextView badgeView;
        /**
         * Set on every bind so the click handler acts on the row currently shown; null until the
         * first bind.
         */
        ChargeRankItem item;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankText = (TextView) itemView.findViewById(R.id.txt_rank);
            avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
            nameText = (TextView) itemView.findViewById(R.id.name);
            badgeView = (TextView) itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
        }

        public static RankViewHolder create(ViewGroup parent, int resource) {
            View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
            return new RankViewHolder(view);
        }

        @Override
        public void onClick(View view) {
            ClickTracker.onClick(view);
            CrashTrail.getInstance().onClickEventEnter(view, ChargeRankFragment.class);
            // Skips rows with no bound item, rows whose payMid is 0 or negative, and the viewer's
            // own row.
            if (item != null && AccountManager.get(view.getContext()).getMid() != item.payMid && item.payMid > 0) {
                ChargeRouter.openUserPage(view.getContext(), item.payMid, item.name);
            }
        }
    }

    /**
     * Rows come only from setResult; until it runs, items is null and the list is empty.
     */
    public static class RankAdapter extends RecyclerView.Adapter {

        Context context;
        protected List<ChargeRankItem> items;
        /**
         * The viewer's own rank entry from the response, used to build the extra row.
         */
        ChargeRankItem mine;

        public RankAdapter(Context context) {
            this.context = context;
        }

        /**
         * Returns false when no account user info is available.
         */
        private boolean isMine(ChargeRankItem item) {
            UserInfo user = currentUser();
            return user != null && user.mid == item.payMid;
        }

        private UserInfo currentUser() {
            return AccountManager.get(context).getUserInfo();
        }

        /**
         * Takes rank order and ids from mine, then replaces payMid with the account's mid and adds
         * the account's avatar, name and VIP state. Because payMid then equals the viewer's mid,
         * isMine highlights this row and the click handler ignores it.
         */
        private ChargeRankItem buildMyItem() {
            ChargeRankItem item = new ChargeRankItem();
            item.rankOrder = mine.rankOrder;
            item.mid = mine.mid;
            item.payMid = mine.payMid;
            UserInfo info = currentUser();
            if (info != null) {
                item.avatar = info.avatar;
                item.name = info.name;
                item.payMid = info.mid;
                VipStatus vipStatus = info.vipInfo;
                if (vipStatus != null) {
                    VipExtraUserInfo vipExtraUserInfo = new VipExtraUserInfo();
                    vipExtraUserInfo.vipType = vipStatus.type;
                    vipExtraUserInfo.vipStatus = vipStatus.status;
                    vipExtraUserInfo.vipDueDate = vipStatus.dueDate;
                    item.vipInfo = vipExtraUserInfo;
                }
            }
            return item;
        }

        @Override
        public int getItemCount() {
            // Zero before setResult has run.
            return null == items ? 0 : items.size();
        }

        public RankViewHolder createHolder(ViewGroup parent, int viewType) {
            return RankViewHolder.create(parent, R.layout.rcmnd_charge_relation_user_item);
        }

        /**
         * Styling below runs in a fixed order: rank colours, then the viewer highlight, then VIP
         * styling, so later steps win over earlier ones on the same view.
         */
        public void bindHolder(RankViewHolder holder, int position) {
            ChargeRankItem item = items.get(position);
            holder.item = item;
            if (null != item) {
                Context context = holder.itemView.getContext();
                context.getResources();

                int order = item.rankOrder;
                if (!TextUtils.isEmpty(item.avatar)) {
                    holder.avatarView.setImageURI(Uri.parse(item.avatar));
                    GenericDraweeHierarchy hierarchy = holder.avatarView.getHierarchy();
                    RoundingParams roundingParams = null == hierarchy ? null : hierarchy.getRoundingParams();
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    int size;
                    float borderWidth;
                    int borderColor;
                    TextView textView = holder.rankText;
                    // Default rank colour, kept only for ranks below 3; ranks 1 to 3 replace it
                    // with their border colour.
                    textView.setTextColor(context.getResources().getColor(R.color.rating_of_rating_bigger_than_some));

                    // Ranks 1 to 3 get a 42dp avatar with a 2dp border, the rest 34dp with 0.7dp.
                    // At density 2.0 that is 84px with a 4px border, against 68px with 1.4px; size
                    // is truncated to int.
                    if (order == 1) {
                        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, dm);
                        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
                        borderColor = context.getResources().getColor(R.color.charge_color_1_border_db633c);

                        holder.rankText.setTextColor(borderColor);
                    } else if (order == 2) {
                        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, dm);
                        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
                        borderColor = context.getResources().getColor(R.color.f_s_border_color_on_black);

                        holder.rankText.setTextColor(borderColor);
                    } else if (order == 3) {
                        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42F, dm);
                        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, dm);
                        borderColor = context.getResources().getColor(R.color.charge_color_3_border_e5d84d);
                        holder.rankText.setTextColor(borderColor);
                    } else {
                        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, dm);
                        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.7f, dm);
                        borderColor = context.getResources().getColor(R.color.m_a_side_border_color);

                    }
                    // Without rounding params the border is skipped, but the size change below
                    // still applies.
                    if (roundingParams != null) {
                        roundingParams.setBorder(borderColor, borderWidth);
                    }

                    // Both dimensions get the same size so the circular avatar stays round;
                    // requestLayout makes the recycled row pick up the new size.
                    ViewGroup.LayoutParams params = holder.avatarView.getLayoutParams();
                    params.height = size;
                    params.width = size;
                    holder.avatarView.requestLayout();
                }

                holder.badgeView.setVisibility(View.GONE);
                // Rank text shows rankOrder from the item, not the adapter position.
                holder.rankText.setText(String.valueOf(order));

                holder.nameText.setText(item.name);

                // Cleared on every bind so a recycled row keeps no background from earlier use.
                holder.itemView.setBackgroundDrawable(null);

                // Overrides both the name colour and the rank colour chosen above for the viewer's
                // own row.
                if (isMine(item)) {
                    int myColor = ColorUtils3.getColor(context, R.color.worship_yellow);
                    holder.nameText.setTextColor(myColor);
                    holder.rankText.setTextColor(myColor);
                    holder.nameText.setText(item.name + "");
                } else {
                    holder.nameText.setTextColor(ColorUtils3.getAttrColor(context, android.R.attr.textColorPrimary));
                }

                // Runs last, so a VIP name colour replaces the viewer highlight on the name, while
                // the rank text keeps it.
                if (VipUtils.isVip(item.vipInfo)) {
                    holder.nameText.setTypeface(VipUtils.getVipTypeface());
                    holder.nameText.setTextColor(VipUtils.getVipTextColor(holder.itemView.getContext()));
                } else {
                    holder.nameText.setTypeface(Typeface.DEFAULT);
                }
            }

        }

        /**
         * Expects result.rankList to be non-null; onSuccess only calls this for a non-empty list.
         * The list is used directly, so the appended row is added to the response's own list.
         */
        public void setResult(ChargeRankResult result) {
            items = result.rankList;
            mine = result.mine;
            // the current user's own entry is appended when it ranks below the listed items
            if (mine != null && mine.rankOrder > items.size()) {
                items.add(buildMyItem());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
            return createHolder(group, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder u, int i) {
            bindHolder((RankViewHolder) u, i);
        }
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView view, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(view, savedInstanceState);



        // Recycling children on detach lets their views be reused once the RecyclerView is
        // detached from the window.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setRecycleChildrenOnDetach(true);
        view.setLayoutManager(mLayoutManager);

        // No divider is drawn under the empty footer; every rank row still gets one.
        view.addItemDecoration(new ListItemDecoration(view.getContext()) {
            @Override
            protected boolean shouldDrawDivider(RecyclerView.ViewHolder holder) {
                return holder.itemView != emptyView;
            }
        });

        // Inflated with the RecyclerView as parent only for layout params; the footer adapter adds
        // it to the list.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.charge_tail_view_empty, view, false);
        // Needs the rankAdapter built in onCreate; the wrapper forwards rank rows and appends the
        // footer after them.
        HeaderAdapter headerAdapter = new HeaderAdapter(rankAdapter);
        headerAdapter.addFooterView(emptyView);

        view.setAdapter(headerAdapter);
        // Hidden until a response arrives with no ranks.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(StringDecoder.decode(new byte[]{}));
        showLoading();


        // Sends the logged-in account's mid together with the target mid from the arguments.
        ChargeRequests.queryOrderRank(AccountManager.get(getApplicationContext()).getMid(), mid, new ApiCallback4<ChargeRankResult>() {
            @Override
            public boolean isCancel() {
                // The callback reports itself cancelled once the fragment no longer has an
                // activity.
                return getActivity() == null;
            }

            @Override
            public void onError(Throwable t) {
                showError();
            }

            @Override
            public void onSuccess(ChargeRankResult result) {
                hideLoading();
                // A null or empty list shows the footer with the empty-rank text and hides the
                // extra tips view; the adapter is left unchanged.
                if (result.rankList == null || result.rankList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.findViewById(R.id.empty_tips).setVisibility(View.GONE);
                    TextView empty = (TextView) emptyView.findViewById(R.id.empty_text);
                    empty.setText(R.string.charge_empty_rank);
                } else {
                    emptyView.setVisibility(View.GONE);
                    // setResult must come before notifyDataSetChanged so the refresh sees the new
                    // rows, including any appended row for the viewer.
                    rankAdapter.setResult(result);
                    rankAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mid = getArguments().getLong("mid");
        rankAdapter = new RankAdapter(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter's context before dropping the adapter itself.
        rankAdapter.context = null;
        rankAdapter = null;
    }
}
