/*
 * Binds recommended seasons into rows showing cover, badge, status, favourite count, tags and a
 * follow button. Follow state is kept per adapter position in a SparseBooleanArray. Each bind
 * stores the item and its position as view tags, and the click handlers read those tags back. A
 * row tap opens the season page; a button tap passes the item, its position and the shared state
 * array to the fragment's toggleFollow. The fragment writes request results into that array and
 * redraws the row; setFollowState applies changes made on other screens.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiBriefPlus;
import com.bilibili.bangumi.api.BangumiTag;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class BangumiRecommendAdapter extends AdapterHost {

    /**
     * Keyed by adapter position, not season id; positions never set read as false. The same array
     * object is handed to the fragment, which updates it.
     */
    private SparseBooleanArray followStates = new SparseBooleanArray();

    public BangumiRecommendAdapter(BangumiFollowRecommendFragment fragment) {
        this.fragment = fragment;
        // The list exists from construction, so getItemCount works before setItems is called.
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return RecommendViewHolder.create(parent, this);
    }

    /**
     * Stores the state, then redraws every row through refresh.
     */
    public void setFollowState(int position, boolean state) {
        followStates.put(position, state);
        refresh();
    }

    @Override
    public void bindItemListeners(final BaseViewHolder holder) {
        if (holder instanceof RecommendViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiRecommendAdapter.class);
                    // Reads the item from the tag that bind stored; a row without that tag does
                    // nothing.
                    if (v.getTag(R.id.recommend_item_data) instanceof BangumiBriefPlus) {
                        BangumiBriefPlus plus = (BangumiBriefPlus) v.getTag(R.id.recommend_item_data);
                        BangumiReport.BriefPlusReport.reportBriefPlusShow(plus);
                        Router.openPageByStringAndInt(v.getContext(), plus.seasonId, 18);
                    }
                }
            });
            ((RecommendViewHolder)holder).followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, BangumiRecommendAdapter.class);
                    // Acts only when bind has stored both the item and the position tags.
                    if (holder.itemView.getTag(R.id.recommend_item_data)
                            instanceof BangumiBriefPlus &&
                    holder.itemView.getTag(R.id.recommend_item_pos) instanceof Integer) {
                        BangumiBriefPlus plus = (BangumiBriefPlus) holder.itemView.getTag(R.id.recommend_item_data);
                        // The position is the one stored at bind time, and it indexes followStates
                        // in toggleFollow.
                        int position = (int) holder.itemView.getTag(R.id.recommend_item_pos);
                        fragment.toggleFollow(plus, followStates, position);
                    }
                }
            });
        }
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position, View itemView) {
        if (holder instanceof RecommendViewHolder) {
            // Positions with no entry default to not followed.
            boolean isFollow = followStates.get(position, false);
            ((RecommendViewHolder)holder).bind(items.get(position), position, isFollow);
        }
    }

    public void setItems(List<BangumiBriefPlus> list) {
        // Replaces the contents with a copy of the list, or leaves the adapter empty for null; it
        // does not redraw, so the caller calls refresh.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    BangumiFollowRecommendFragment fragment;
    private ArrayList<BangumiBriefPlus> items;

    static class RecommendViewHolder extends BaseViewHolder {
        ImageView cover;
        TextView badge;
        TextView title;
        TextView subtitle;
        TextView favourites;
        TextView tags;
        TextView followButton;

        public static RecommendViewHolder create(ViewGroup parent, AdapterHost adapter) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_rmd, parent, false);
            return new RecommendViewHolder(v, adapter);
        }

        public RecommendViewHolder(View view, AdapterHost adapter) {
            super(view, adapter);
            cover = (ImageView) BangumiUtils.findChildView(view, R.id.recommend_cover);
            badge = (TextView) BangumiUtils.findChildView(view, R.id.recommend_badge);
            title = (TextView) BangumiUtils.findChildView(view, R.id.recommend_title);
            subtitle = (TextView) BangumiUtils.findChildView(view, R.id.recommend_subtitle);
            favourites = (TextView) BangumiUtils.findChildView(view, R.id.recommend_favorites);
            tags = (TextView) BangumiUtils.findChildView(view, R.id.recommend_tags);
            followButton = (TextView) BangumiUtils.findChildView(view, R.id.recommend_follow);
        }

        /**
         * Null items are skipped, leaving the views and tags from the holder's previous binding.
         */
        private void bind(BangumiBriefPlus item, int position, boolean followed) {
            if (item == null) {
                return;
            }
            Context context = itemView.getContext();
            BangumiUtils.loadThumbnail(context, cover, item.cover);
            title.setText(item.title);
            BadgeBinder.bindBadge(badge, item.seasonStatus, item.badge);
            subtitle.setText(BangumiUtils.getBriefStatus(item));
            favourites.setText(context.getString(
                    R.string.bangumi_message_favourite_mark,
                    NumberFormatter.formatIntCountOr(item.favouritesOld, "-")));
            tags.setText(joinTags(item.tags));

            // The button's background and label reflect the follow state.
            if (followed) {
                followButton.setBackgroundResource(R.drawable.bangumi_background_follow_unfollow);
                followButton.setText(context.getString(R.string.bangumi_message_already_followed));
            } else {
                followButton.setBackgroundResource(R.drawable.bangumi_background_follow);
                followButton.setText(context.getString(R.string.bangumi_message_follow));
            }

            // The click handlers read these two tags.
            itemView.setTag(R.id.recommend_item_data, item);
            itemView.setTag(R.id.recommend_item_pos, position);
        }

        /**
         * Joins non-empty tag names in order with no separator, so names "A" and "B" give "AB"; a
         * null list gives "".
         */
        private String joinTags(List<BangumiTag> list) {
            if (list == null) {
                return "";
            }
            List<String> array = new ArrayList<>();
            for (int i = 0; i < list.size(); ++i) {
                BangumiTag tag = list.get(i);
                if (tag == null || TextUtils.isEmpty(tag.name)) {
                    continue;
                }
                array.add(tag.name);
            }
            return TextUtils.join("", array.toArray());
        }
    }
}
