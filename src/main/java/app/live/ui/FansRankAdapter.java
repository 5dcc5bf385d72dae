/*
 * RecyclerView adapter that shows fan-rank entries, one row per entry. Each row has a rank number
 * with a union name, an avatar, a user name, a status line, a score and a fight label with an
 * icon. Data arrives through setRanks, which replaces the list and refreshes the whole view; until
 * then the adapter reports zero items. Text colors come from the useWhiteText flag given at
 * construction and are applied once, when each holder is built. The first row's rank text gets its
 * own color.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomFansRank;
import com.bilibili.lib.ui.CircleImageView;

import java.util.List;

public class FansRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;

    private List<BiliLiveRoomFansRank> ranks;

    /**
     * Set once by the constructor and read by each holder as it is built, so every row in this
     * adapter gets the same colors.
     */
    private boolean useWhiteText = false;

    class FansRankViewHolder extends RecyclerView.ViewHolder {

        TextView rankView;
        TextView labelView;
        CircleImageView avatarView;
        TextView nameView;
        TextView statusView;
        TextView scoreView;
        TextView fightView;

        public FansRankViewHolder(View itemView) {
            super(itemView);
            rankView = (TextView) itemView.findViewById(R.id.rank);
            labelView = (TextView) itemView.findViewById(R.id.label_text);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.username);
            statusView = (TextView) itemView.findViewById(R.id.description);
            scoreView = itemView.findViewById(R.id.medal);
            fightView = itemView.findViewById(R.id.fight_button);
            // Colors are only forced to white here and never reset during binding, so recycled
            // holders keep this choice.
            if (useWhiteText) {
                labelView.setTextColor(Color.WHITE);
                nameView.setTextColor(Color.WHITE);
                statusView.setTextColor(Color.WHITE);
                scoreView.setTextColor(Color.WHITE);
                fightView.setTextColor(Color.WHITE);
            }
        }
    }

    public FansRankAdapter(Context context, boolean useWhiteText) {
        this.context = context;
        this.useWhiteText = useWhiteText;
    }

    /**
     * A fight_status of 0 maps to the blue icon. Any other value gets the pink icon, including
     * values for which statusText produces no text.
     */
    private int getFightIcon(BiliLiveRoomFansRank data) {
        if (data.fight_status == 0) {
            return R.drawable.icon_lines_blue;
        } else {
            return R.drawable.icon_lines_pink;
        }

    }


    /**
     * The rank text is the one-based position, a space and the union name, so position 0 with
     * union name "A" gives "1 A".
     */
    private String buildRankText(BiliLiveRoomFansRank rank, int rankValue) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(rankValue + 1);
        stringBuilder.append(' ');
        stringBuilder.append(rank.union_name);
        return stringBuilder.toString();
    }

    private void bindItem(FansRankViewHolder holder, int position) {
        BiliLiveRoomFansRank rank = ranks.get(position);
        // The position is passed zero-based: buildRankText adds one for display, and rankColor
        // highlights position 0 only.
        holder.rankView.setText(buildRankText(rank, position));
        holder.rankView.setTextColor(rankColor(holder, position));
        holder.labelView.setText(AppContextHolder.getApplication().getString(R.string.label_s_team));

        ImageLoader2.getInstance().displayUri(rank.face, holder.avatarView);
        holder.nameView.setText(rank.uname);
        holder.statusView.setText(rank.fight_status == 0 ? AppContextHolder.getApplication().getString(R.string.room_fans_rank_neutral) :
                AppContextHolder.getApplication().getString(R.string.room_menu_anchor));
        // The score is converted to a String so that setText shows the value itself.
        holder.scoreView.setText(rank.score + "");
        holder.fightView.setText(statusText(rank));
        // The icon goes at the start of the fight label, with 10 pixels of padding between the
        // icon and the text.
        holder.fightView.setCompoundDrawablesWithIntrinsicBounds(getFightIcon(rank),0,0,0);
        holder.fightView.setCompoundDrawablePadding(10);
    }

    private int rankColor(FansRankViewHolder vh, int i) {
        int c;
        if (i == 0) {
            c = vh.itemView.getResources().getColor(R.color.rankTextYellow);
        } else {
            c = vh.itemView.getResources().getColor(R.color.rankTextDefault);
        }
        return c;
    }

    /**
     * Builds the fight label. Status 0 gives the neutral label, then the day count, then the day
     * unit. Status 1 gives a single fixed string. Any other status gives an empty label.
     */
    private String statusText(BiliLiveRoomFansRank data) {

        StringBuilder statusTextBuilder = new StringBuilder("");
        if (data.fight_status == 0) {
            statusTextBuilder.append(AppContextHolder.getApplication().getString(R.string.room_label_fight_neutral));
            statusTextBuilder.append(data.days);
            statusTextBuilder.append(AppContextHolder.getApplication().getString(R.string.day));
        } else if (data.fight_status == 1) {
            statusTextBuilder.append(AppContextHolder.getApplication().getString(R.string.room_fans_rank_accuracy));
        }
        return statusTextBuilder.toString();
    }



    @Override
    public int getItemCount() {
        // The list is null before setRanks is first called, or after null is passed; both cases
        // are reported as zero rows.
        return ranks == null ? 0 : ranks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates FansRankViewHolder, so this check only skips holders of
        // some other type.
        if (holder instanceof FansRankViewHolder) {
            FansRankViewHolder vh = (FansRankViewHolder) holder;
            bindItem(vh, position);
        }

    }

    public void setRanks(List<BiliLiveRoomFansRank> ranks) {
        // The caller's list is kept by reference, not copied, so later changes to it show only
        // after another notify call.
        this.ranks = ranks;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansRankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_live_item_activity_global_list, parent, false));
    }
}
