/*
 * Shows a horizontal strip of a season's sibling seasons, marks the current one as selected, and
 * opens a tapped season's detail page. On the first bind, bindSeasons builds the SeasonAdapter,
 * the layout manager, an overlap decoration and the click wiring. Later binds and selectSeason
 * only change the selected id and scroll it to 40 dp from the start of the strip.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bonree.agent.android.harvest.crash.CrashTrail;

public class SeasonListHolder extends BaseViewHolder {
    RecyclerView seasonList;
    SeasonAdapter seasonAdapter;

    public SeasonListHolder(Context context, AdapterHost adapterHost) {
        this(View.inflate(context, R.layout.bangumi_season_tag, null), adapterHost);
    }

    public SeasonListHolder(View view, AdapterHost adapterHost) {
        super(view, adapterHost);
        seasonList = (RecyclerView) ViewHelper.findChildView(view, R.id.list);
    }

    public void bindSeasons(BangumiUniformSeason ep) {
        // Nothing is set up for one season or fewer; the strip is made VISIBLE only in the
        // first-time setup.
        if ((ep == null) || (BangumiSeasonUtils.getSeasonCount(ep) <= 1)) {
            return;
        }
        // Setup runs once per holder; a later bind keeps the first adapter and its season list and
        // updates only the selected id.
        if (seasonAdapter == null) {
            final SeasonAdapter adapter = new SeasonAdapter(ep.seasons, ep.seasonId);
            seasonList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            seasonList.setAdapter(adapter);
            seasonList.setVisibility(View.VISIBLE);
            final int spacing = itemView.getResources().getDimensionPixelSize(R.dimen.item_space);
            seasonList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // A negative right offset pulls the next item back by spacing, so neighbouring
                    // items overlap by item_space pixels.
                    outRect.right = -spacing;
                }
            });
            seasonAdapter = adapter;
            // Each season item holder gets its click listener when it attaches.
            seasonAdapter.setAttachListener(new HolderAttachListener() {
                @Override
                public void onHolderAttached(BaseViewHolder holder) {
                    if (holder instanceof SeasonAdapter.SeasonItemHolder) {
                        ((SeasonAdapter.SeasonItemHolder) holder).contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ClickTracker.onClick(view);
                                CrashTrail.getInstance().onClickEventEnter(view, SeasonListHolder.class);
                                // A tap is ignored while the host SeasonDetailAdapter reports its
                                // initial state, or when the tag is not a season; && binds tighter
                                // than ||.
                                if (SeasonListHolder.this.getAdapter() instanceof SeasonDetailAdapter
                                        && ((SeasonDetailAdapter) SeasonListHolder.this.getAdapter()).isInitialState()
                                        || !(view.getTag() instanceof BangumiUniformSeason)) {
                                    return;
                                }
                                BangumiUniformSeason season = (BangumiUniformSeason) view.getTag();
                                // Clears the new flag on the tapped season object before opening
                                // its detail page.
                                season.isNew = false;
                                Intent intent = Router.createDetailIntent(view.getContext(), season.seasonId, season.title, 6);
                                intent.setFlags(536870912);
                                view.getContext().startActivity(intent);
                            }
                        });
                    }
                }
            });
        } else {
            seasonAdapter.setSelectedId(ep.seasonId);
            seasonAdapter.notifyDataSetChanged();
        }

        // Over-scroll effects are turned off, and the selected season is scrolled to 40 dp from
        // the start.
        int index = seasonAdapter.getSelectedPosition();
        seasonList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((LinearLayoutManager)seasonList.getLayoutManager()).scrollToPositionWithOffset(index, ViewHelper.dpToPx(itemView.getContext(), 40.0F));
    }

    /**
     * Does nothing before bindSeasons has created the adapter.
     */
    public void selectSeason(String seasonId) {
        if (seasonAdapter != null) {
            seasonAdapter.setSelectedId(seasonId);
            seasonAdapter.notifyDataSetChanged();
            int station = seasonAdapter.getSelectedPosition();
            ((LinearLayoutManager)seasonList.getLayoutManager()).scrollToPositionWithOffset(station, ViewHelper.dpToPx(itemView.getContext(), 40.0F));
        }
    }
}
