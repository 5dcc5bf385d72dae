/*
 * Lists sponsor ranking rows, optionally preceded by one row for the signed-in user. buildSections
 * adds a type-101 section holding one item only when myRank has a positive mid, followed by a
 * type-100 section for rankList. setMyRank fills the shared myRank object from the server's
 * figures and the account's user info; addRankList appends further pages, and neither of them
 * notifies the adapter. Both holders tag their item view with the bound rank, and a click opens
 * that user's page when the mid is positive.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiSponsorRank;
import com.bilibili.bangumi.api.BangumiSponsorRankList;
import com.bilibili.lib.account.model.VipExtraUserInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.StaticImageView;

import java.util.ArrayList;
import java.util.List;

public class SponsorRankAdapter extends BaseListAdapter {
    private List<BangumiSponsorRank> rankList = new ArrayList<>();
    /**
     * Created once in the constructor and changed in place by setMyRank, so the my-rank row picks
     * up new values at its next bind.
     */
    private BangumiSponsorRank myRank;

    public SponsorRankAdapter() {
        super();
        myRank = new BangumiSponsorRank();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 101) {
            // Type 101 is the my-rank section added in buildSections; every other type gets a
            // normal rank row.
            return MyRankHolder.create(parent, this);
        }
        return RankItemHolder.create(parent, this);
    }

    @Override
    public void bindHolder(BaseViewHolder viewHolder, int position, View itemView) {
        if (viewHolder instanceof RankItemHolder) {
            // dataPosition maps the adapter position to an index within the rank section, because
            // the my-rank row may come first.
            int rankPostion = dataPosition(viewHolder.getAdapterPosition());
            ((RankItemHolder) viewHolder).bindRank(rankList.get(rankPostion));
        }
        if (viewHolder instanceof MyRankHolder) {
            ((MyRankHolder) viewHolder).bindRank(myRank);
        }
    }

    public void setMyRank(Context context, BangumiSponsorRankList.MyRank myRank) {
        // A null argument leaves the previous values untouched.
        if (myRank != null) {
            this.myRank.mCount = myRank.count;
            this.myRank.mMessage = myRank.message;
            this.myRank.mRank = myRank.rank;
            UserInfo userInfo = AccountManager.get(context).getUserInfo();
            // Without user info, mid, avatar and name keep whatever they held before, so with a
            // fresh object the my-rank section stays hidden.
            if (userInfo != null) {
                this.myRank.mMid = userInfo.mid;
                this.myRank.mAvatar = userInfo.avatar;
                this.myRank.mName = userInfo.name;
                VipStatus vipStatus = userInfo.vipInfo;
                // vipInfo is only overwritten when a VIP status exists; otherwise any earlier
                // value remains.
                if (vipStatus != null) {
                    VipExtraUserInfo vipInfo = new VipExtraUserInfo();
                    vipInfo.vipType = vipStatus.type;
                    vipInfo.vipStatus = vipStatus.status;
                    vipInfo.vipDueDate = vipStatus.dueDate;
                    this.myRank.vipInfo = vipInfo;
                }
            }
        }
    }

    @Override
    protected void buildSections(SectionBuilder builder) {
        // For example, with mid 0 this section has size 0, and the first rank row sits at adapter
        // position 0.
        builder.addSection(myRank.mMid > 0 ? 1 : 0, 101);
        builder.addSection(rankList.size(), 100);
    }

    @Override
    public void bindItemListeners(BaseViewHolder viewHolder) {
        super.bindItemListeners(viewHolder);
        if (viewHolder instanceof MyRankHolder || viewHolder instanceof RankItemHolder) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, SponsorRankAdapter.class);
                    if (v.getTag() instanceof BangumiSponsorRank) {
                        BangumiSponsorRank tag = (BangumiSponsorRank) v.getTag();
                        // Rows whose mid is 0 or less are not clickable targets.
                        if (tag.mMid > 0) {
                            Router.openUserPage(v.getContext(), tag.mMid, tag.mName);
                        }
                    }
                }
            });
        }
    }

    public void addRankList(List<BangumiSponsorRank> addList) {
        // Appends only, with no de-duplication; a null or empty page is ignored.
        if (addList != null && !addList.isEmpty()) {
            rankList.addAll(addList);
        }
    }


    public static class RankItemHolder extends BaseViewHolder {
        private TextView rankView;
        private StaticImageView avatarView;
        private TextView nameView;
        private TextView messageView;
        private TextView countView;
        /**
         * These colours are parsed once, when the class loads, and shared by every holder.
         */
        public static final int rankBadgeColor = Color.parseColor(StringDecoder.decode(new byte[]{}));
        public static final int goldColor = Color.parseColor(StringDecoder.decode(new byte[]{}));
        public static final int silverColor = Color.parseColor(StringDecoder.decode(new byte[]{}));

        public RankItemHolder(View itemView, AdapterHost adapterHost) {
            super(itemView, adapterHost);
            rankView = BangumiUtils.findChildView(itemView, R.id.rank);
            avatarView = BangumiUtils.findChildView(itemView, R.id.avatar);
            nameView = BangumiUtils.findChildView(itemView, R.id.name);
            messageView = BangumiUtils.findChildView(itemView, R.id.message);
            countView = BangumiUtils.findChildView(itemView, R.id.count);
        }

        public static RankItemHolder create(ViewGroup parent, AdapterHost host) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_sponsor_rank, parent, false);
            return new RankItemHolder(root, host);
        }

        private void bindRank(BangumiSponsorRank bangumiSponsorRank) {
            if (bangumiSponsorRank == null) {
                return;
            }
            ImageLoader2.getInstance().displayUri(bangumiSponsorRank.mAvatar, avatarView);
            // Defaults for ordinary rows: a 34dp avatar with a 0.3dp border in colour h1.
            int avatar_size = BangumiUtils.dpToPx(itemView.getContext(), 34);
            int avatar_colorborder = AndroidCompat.getColorCompat(itemView.getContext(), R.color.h1);
            int avatar_borderwidth = BangumiUtils.dpToPx(itemView.getContext(), 0.3f);
            //是否是TOP3
            int drawableLeftResId = 0;
            // "?" is the fallback passed to the formatter.
            String showRank = NumberFormatter.formatCountOr(bangumiSponsorRank.mRank, "?");
            // Ranks under 4 swap the number for a badge drawable and use a 48dp avatar with a 2dp
            // border. For example, rank 2 gets the rank_2 badge, an empty rank text and the
            // goldColor border, while rank 3 keeps silverColor.
            if (bangumiSponsorRank.mRank < 4) {
                int lessColor = silverColor;
                int drawableId;
                if (bangumiSponsorRank.mRank == 1) {
                    lessColor = rankBadgeColor;
                    drawableId = R.drawable.bangumi_ic_sponsor_rank_1;
                } else if (bangumiSponsorRank.mRank == 2) {
                    lessColor = goldColor;
                    drawableId = R.drawable.bangumi_ic_sponsor_rank_2;
                } else {
                    drawableId = R.drawable.bangumi_ic_sponsor_rank_3;
                }
                showRank = "";
                avatar_borderwidth = BangumiUtils.dpToPx(itemView.getContext(), 2);
                avatar_size = BangumiUtils.dpToPx(itemView.getContext(), 48);
                drawableLeftResId = drawableId;
                avatar_colorborder = lessColor;
            }
            rankView.setText(showRank);
            // Passing 0 clears any badge left from a recycled top-three row.
            rankView.setCompoundDrawablesWithIntrinsicBounds(drawableLeftResId, 0, 0, 0);
            // The size is written on every bind because a recycled holder may have served a
            // top-three row with a different size.
            ViewGroup.LayoutParams params = avatarView.getLayoutParams();
            params.width = avatar_size;
            params.height = avatar_size;
            RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
            // If the hierarchy has no rounding params, the border and circle settings are skipped.
            if (roundingParams != null) {
                roundingParams.setBorder(avatar_colorborder, avatar_borderwidth).setRoundAsCircle(true);
                avatarView.getHierarchy().setRoundingParams(roundingParams);
            }
            messageView.setText(bangumiSponsorRank.mMessage);
            // Empty messages are hidden so they leave no blank line.
            messageView.setVisibility(TextUtils.isEmpty(bangumiSponsorRank.mMessage) ? View.GONE : View.VISIBLE);
            nameView.setText(bangumiSponsorRank.mName);
            // vip 昵称颜色
            if (bangumiSponsorRank.vipInfo != null && bangumiSponsorRank.vipInfo.isVip()) {
                // VIP names are bold in a fixed colour; the else branch resets both, because
                // holders are reused.
                nameView.setTypeface(Typeface.DEFAULT_BOLD);
                nameView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{})));
            } else {
                nameView.setTypeface(Typeface.DEFAULT);
                nameView.setTextColor(AndroidCompat.getColorCompat(itemView.getContext(), R.color.daynightmode_secondary_text_color));
            }
            // Read by the click listener set in bindItemListeners.
            itemView.setTag(bangumiSponsorRank);
        }
    }

    //当前用户自己的应援排名
    public static class MyRankHolder extends BaseViewHolder {
        private TextView titleView;
        private StaticImageView avatarView;
        private TextView nameView;
        private TextView messageView;
        private TextView countView;
        private View vipMarkView;

        public MyRankHolder(View itemView, AdapterHost adapterHost) {
            super(itemView, adapterHost);
            // In this holder the rank text view acts as a title showing the user's own rank.
            titleView = BangumiUtils.findChildView(itemView, R.id.rank);
            avatarView = BangumiUtils.findChildView(itemView, R.id.avatar);
            nameView = BangumiUtils.findChildView(itemView, R.id.name);
            messageView = BangumiUtils.findChildView(itemView, R.id.message);
            countView = BangumiUtils.findChildView(itemView, R.id.count);
            vipMarkView = BangumiUtils.findChildView(itemView, R.id.vip_mark);
        }

        public static MyRankHolder create(ViewGroup parent, AdapterHost host) {
            // Uses the same layout as ordinary rank rows; the vip_mark view is looked up only
            // here.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_sponsor_rank, parent, false);
            return new MyRankHolder(root, host);
        }

        private void bindRank(BangumiSponsorRank bangumiSponsorRank) {
            if (bangumiSponsorRank == null) {
                return;
            }
            //设置数据
            ImageLoader2.getInstance().displayUri(bangumiSponsorRank.mAvatar, avatarView);
            // One theme colour is shared by the rank number and the count.
            int colorAccent = ColorUtils3.getThemeColor(itemView.getContext(), R.color.theme_color_primary_dark);
            titleView.setText(NumberFormatter.formatCountOr(bangumiSponsorRank.mRank, "?"));
            titleView.setTextColor(colorAccent);
            messageView.setText(bangumiSponsorRank.mMessage);
            messageView.setVisibility(TextUtils.isEmpty(bangumiSponsorRank.mMessage) ? View.GONE : View.VISIBLE);
            //显示昵称
            nameView.setText(String.format(StringDecoder.decode(new byte[]{}), bangumiSponsorRank.mName == null ? "" : bangumiSponsorRank.mName));
            // Same VIP styling rule as in RankItemHolder, reset in the else branch for reused
            // views.
            if (bangumiSponsorRank.vipInfo != null && bangumiSponsorRank.vipInfo.isVip()) {
                nameView.setTypeface(Typeface.DEFAULT_BOLD);
                nameView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{})));
            } else {
                nameView.setTypeface(Typeface.DEFAULT);
                nameView.setTextColor(AndroidCompat.getColorCompat(itemView.getContext(), R.color.daynightmode_secondary_text_color));
            }
            // In this row the mark and count are always shown, whatever the VIP status.
            vipMarkView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
            //处理paid_count
            countView.setTextColor(colorAccent);
            // The concatenation turns the count into a String, so the CharSequence overload of
            // setText is used.
            countView.setText(bangumiSponsorRank.mCount + "");
            itemView.setTag(bangumiSponsorRank);
        }
    }
}
