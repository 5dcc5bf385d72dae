/*
 * Shows a fan-fight ranking in a RecyclerView. Position 0 is a header row for the master member
 * and the opposing side, and positions 1 onward list ranked members from the fight info's list,
 * capped at ten. setData swaps in new fight info and triggers a full rebind. getItemViewType picks
 * the header or ranked row by position, and onCreateViewHolder inflates the matching layout. The
 * night flag, fixed at construction, switches the holders to white text and shows a numeric label
 * instead of an icon on ranked rows.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bilibililive.uibase.widget.MeasurableMinWidthTextView;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomFansFight;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomFansFight.MemberInfo;
import com.bilibili.lib.ui.CircleImageView;

import java.util.List;
import java.util.Locale;

public class FightRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BiliLiveRoomFansFight fightInfo;
    private Context context;
    /**
     * Maps a ranked row's index (position - 1) to the image resource set on its icon in light
     * mode; getItemCount caps the rows so the index stays within 0 to 9.
     */
    static SparseArray<Integer> rankIconIds = new SparseArray<Integer>(10);
    static {
        rankIconIds.put(0, 2131233284);
        rankIconIds.put(1, 2131233286);
        rankIconIds.put(2, 2131233287);
        rankIconIds.put(3, 2131233288);
        rankIconIds.put(4, 2131233289);
        rankIconIds.put(5, 2131233290);
        rankIconIds.put(6, 2131233291);
        rankIconIds.put(7, 2131233292);
        rankIconIds.put(8, 2131233293);
        rankIconIds.put(9, 2131233285);
    }

    /**
     * Opaque ARGB name colors for ranked row indexes 0 to 2 only.
     */
    static SparseArray<Integer> rankColors = new SparseArray<Integer>(3);
    static {
        rankColors.put(0, 0xFFD16700);
        rankColors.put(1, 0xFF3BA6FF);
        rankColors.put(2, 0xFFFF901D);
    }

    /**
     * Avatar spacing and size in dp; loadAvatars converts them to pixels.
     */
    private int avatarMargin = 16;
    private int avatarSize = 38;
    private boolean isDark;

    public FightRankAdapter(Context aContext, boolean isNight) {
        this.context = aContext;
        this.isDark = isNight;
    }

    /**
     * Rounds dp times the screen density to the nearest pixel. For example, 38 dp at density 2.0
     * gives (int)(76 + 0.5) = 76 px, and 16 dp at density 1.5 gives 24 px.
     */
    private int dpToPx(float dp) {
        return (int) (dp * this.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Rebuilds the avatar strip by clearing the layout and placing one circular avatar per member,
     * with a left margin of i times the spacing. With 16 dp spacing and 38 dp size, each avatar
     * overlaps the one before it. Each view is added at child index 0, so later members are drawn
     * beneath earlier ones and the first member ends up on top.
     */
    private void loadAvatars(RelativeLayout topThreeLayout, List<MemberInfo> topThree) {
        int avatarSizePx = dpToPx(avatarSize);
        int avatarMarginPx = dpToPx(avatarMargin);
        // Clearing first stops a rebound, recycled header from collecting extra avatars.
        topThreeLayout.removeAllViews();
        for (int i = 0; i < topThree.size(); ++i) {
            RelativeLayout.LayoutParams lpMasterLayout = new RelativeLayout.LayoutParams(avatarSizePx, avatarSizePx);
            CircleImageView memberAvatar = new CircleImageView(this.context);
            memberAvatar.setThumbWidth(avatarSizePx);
            memberAvatar.setThumbHeight(avatarSizePx);
            lpMasterLayout.leftMargin = i * avatarMarginPx;
            memberAvatar.setLayoutParams(lpMasterLayout);
            topThreeLayout.addView(memberAvatar, 0);
            ImageLoader2.getInstance().displayUri(topThree.get(i).face, memberAvatar);
        }
        topThreeLayout.requestLayout();
    }

    @Override
    public int getItemCount() {
        // Null info or a null list gives no rows at all, not even the header. Otherwise a list of
        // 25 members gives min(26, 11) = 11 rows, and a list of 3 gives 4 rows.
        if (fightInfo == null || fightInfo.list == null) return 0;
        // master row plus at most ten ranked rows
        return Math.min(1 + fightInfo.list.size(), 10 + 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header binds the master fields only when master is present, and binds the opposing
        // side only when it has at least one member; in other cases those views are left
        // untouched.
        if (holder instanceof MasterViewHolder) {
            MasterViewHolder mHolder = (MasterViewHolder) holder;
            MemberInfo master = fightInfo.master;
            if (master != null) {
                ImageLoader2.getInstance().displayUri(master.face, mHolder.masterAvatar);
                mHolder.masterName.setText(master.union_name);
                mHolder.masterScore.setText(master.score);
            }
            BiliLiveRoomFansFight.Other other = fightInfo.other;
            if (other != null && other.list != null && other.list.size() > 0) {
                loadAvatars(mHolder.topThreeLayout, other.list);
                mHolder.otherTitle.setText(AppContextHolder.getApplication().getString(2131692193));
                mHolder.otherScore.setText(other.score + "");
            }
        } else if (holder instanceof RankViewHolder) {
            List<MemberInfo> members = fightInfo.list;
            RankViewHolder rHolder = (RankViewHolder) holder;
            // Position 0 is the header, so ranked row p shows list entry p - 1.
            MemberInfo member = members.get(position - 1);
            // Night mode hides the icon and shows the number label in white. Light mode only sets
            // the padding and the icon, leaving the number label's visibility to the layout.
            if (isDark) {
                rHolder.rankIcon.setVisibility(View.GONE);
                rHolder.rankNumber.setVisibility(View.VISIBLE);
                rHolder.rankNumber.setTextColor(0xFFFFFFFF);
                rHolder.rankNumber.setText(String.format(Locale.getDefault(), "", member.rank));
            } else {
                rHolder.itemView.setPadding(
                        AppContextHolder.getApplication().getResources().getDimensionPixelSize(2131165498),
                        AppContextHolder.getApplication().getResources().getDimensionPixelSize(2131165559),
                        AppContextHolder.getApplication().getResources().getDimensionPixelSize(2131165490),
                        AppContextHolder.getApplication().getResources().getDimensionPixelSize(2131165559)
                );
                // SparseArray.get returns null for a missing key, and unboxing that null to int
                // would throw. The keys run 0 to 9 without gaps, so checking the index against
                // size() is enough.
                if((position - 1) < rankIconIds.size()) {
                    rHolder.rankIcon.setImageResource(rankIconIds.get(position - 1));
                }
            }

            // Only indexes 0 to 2 get a color here, guarded for the same unboxing reason.
            if((position - 1) < rankColors.size())
                rHolder.nameView.setTextColor(rankColors.get(position - 1));

            rHolder.nameView.setText(member.union_name);
            rHolder.scoreView.setText(member.score);
            rHolder.scoreView.setStaffStr(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Replaces the whole data set; notifyDataSetChanged rebinds every visible row, including the
     * header.
     */
    public void setData(BiliLiveRoomFansFight info) {
        fightInfo = info;
        notifyDataSetChanged();
    }

    /**
     * Header holder: it looks up its views once and, in night mode, sets the rank label and both
     * score views to white.
     */
    class MasterViewHolder extends RecyclerView.ViewHolder {

        TextView masterName;
        TextView masterScore;
        TextView rankLabel;
        CircleImageView masterAvatar;
        RelativeLayout topThreeLayout;
        TextView otherTitle;
        TextView otherScore;

        public MasterViewHolder(View itemView) {
            super(itemView);
            masterAvatar = (CircleImageView) itemView.findViewById(R.id.master_iv_avatar);
            masterName = (TextView) itemView.findViewById(R.id.master_tv_name);
            masterScore = (TextView) itemView.findViewById(R.id.master_tv_score);

            topThreeLayout = (RelativeLayout) itemView.findViewById(R.id.master_top3_ll);
            otherTitle = (TextView) itemView.findViewById(R.id.master_tv_other_score);
            otherScore = (TextView) itemView.findViewById(R.id.master_tv_other_name);

            rankLabel = (TextView) itemView.findViewById(R.id.master_tv_rank);

            if (isDark) {
                rankLabel.setTextColor(0xFFFFFFFF);
                masterScore.setTextColor(0xFFFFFFFF);
                otherScore.setTextColor(0xFFFFFFFF);
            }
        }
    }

    /**
     * Ranked-row holder: night mode sets the name and score white here, and onBindViewHolder may
     * then override the name color for the first three rows.
     */
    class RankViewHolder extends RecyclerView.ViewHolder {

        ImageView rankIcon;
        TextView rankNumber;
        MeasurableMinWidthTextView scoreView;
        TextView nameView;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankIcon = (ImageView) itemView.findViewById(R.id.rank_icon);
            rankNumber = (TextView)  itemView.findViewById(R.id.uid_number);
            scoreView = (MeasurableMinWidthTextView) itemView.findViewById(R.id.time_and_score);
            nameView = (TextView) itemView.findViewById(R.id.name_view);

            if (isDark) {
                nameView.setTextColor(0xFFFFFFFF);
                scoreView.setTextColor(0xFFFFFFFF);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the two constants returns null; getItemViewType only ever
        // returns these two.
        if (MASTER == viewType) {
            View masterView = LayoutInflater.from(parent.getContext()).inflate(2131428326, parent, false);
            return new MasterViewHolder(masterView);
        } else if (RANK == viewType) {
            View rankView = LayoutInflater.from(parent.getContext()).inflate(2131428327, parent, false);
            return new RankViewHolder(rankView);
        }
        return null;
    }

    private static final int MASTER = 1;
    private static final int RANK = 2;

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a ranked row.
        if (0 == position) {
            return MASTER;
        }
        return RANK;
    }
}
