/*
 * Hosts a horizontal episode strip, made of a RecyclerView driven by a shared EpisodeListAdapter,
 * under a header with a count text. bind passes the season and selected episode into the adapter
 * and, for non-empty seasons, scrolls to the selection and writes the season to SeasonDatabase on
 * a background task before refreshing the adapter again. onSeasonRefreshed and highlightEpisode
 * are later update paths that refresh the whole adapter or one visible item and notify a
 * DownloadView callback. The season tag set by bind is what lets header clicks reach the host
 * Activity.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bilibili.bangumi.api.uniform.BangumiUniformEpisode;
import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class EpisodeListViewHolder extends BaseViewHolder implements OnClickListener {
    EpisodeListAdapter adapter;
    TextView countText;
    View header;
    int itemSpacing;
    RecyclerView episodeList;

    public EpisodeListViewHolder(Context context, AdapterHost host, EpisodeListAdapter adapter) {
        this(View.inflate(context, 2131427480, null), host, adapter);
    }

    public EpisodeListViewHolder(View view, AdapterHost host, EpisodeListAdapter adapter) {
        super(view, host);
        this.adapter = adapter;
        // itemSpacing is the difference between two dimension resources in pixels. It is used as
        // each item's left gap and, times four, as the scroll offset in scrollToCurrent.
        this.itemSpacing = view.getResources().getDimensionPixelSize(2131165498) - view.getResources().getDimensionPixelSize(2131165308);
        this.header = BangumiUtils.findChildView(view, 2131299505);
        this.countText = (TextView) BangumiUtils.findChildView(view, 2131299506);
        this.episodeList = (RecyclerView) BangumiUtils.findChildView(view, 2131299273);
        // Nested scrolling is off so the strip stays out of its parent's nested scroll.
        // Over-scroll mode 2 is OVER_SCROLL_NEVER, and orientation 0 makes the layout horizontal.
        this.episodeList.setNestedScrollingEnabled(false);
        this.episodeList.setOverScrollMode(2);
        this.episodeList.setLayoutManager(new LinearLayoutManager(view.getContext(), 0, false));
        this.episodeList.setAdapter(this.adapter);
        this.episodeList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets the same left inset and no right inset, so there is a gap before
                // the first item and none after the last.
                outRect.left = EpisodeListViewHolder.this.itemSpacing;
                outRect.right = 0;
            }
        });
        this.header.setOnClickListener(this);
    }

    public void scrollToCurrent() {
        // For example, with itemSpacing of 8 px, the selected item is placed 32 px from the start
        // edge.
        int currentIndex = this.adapter.findSelectedPosition();
        ((LinearLayoutManager) this.episodeList.getLayoutManager()).scrollToPositionWithOffset(currentIndex, this.itemSpacing * 4);
    }

    public void cacheSeasonAndRefresh(Context context, BangumiUniformSeason season) {
        // The database write and close run off the main thread. onPostExecute then refreshes the
        // adapter on the main thread, after the write has finished.
        TaskExecutor.execute(new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                SeasonDatabase database = SeasonDatabase.create(context.getApplicationContext());
                database.updateSeason(season);
                database.close();
                return null;
            }

            protected void onPostExecute(Void list) {
                EpisodeListViewHolder.this.adapter.refresh();
            }
        }, new Void[0]);
    }

    public void onSeasonRefreshed(BangumiUniformSeason season, EpisodeCallback callback, long currentEpisodeId) {
        if (this.episodeList != null && !BangumiSeasonUtils.isEpisodesEmpty(season)) {
            // A refresh happens only when currentEpisodeId is -1 and both the adapter and the list
            // already hold items. Any other id leaves the list unchanged.
            if (currentEpisodeId == -1 && this.adapter.getItemCount() > 0 && this.episodeList.getChildCount() > 0) {
                this.adapter.refresh();
                if (callback instanceof DownloadView) {
                    ((DownloadView) callback).refreshList();
                }
            }
        }
    }

    public void bind(BangumiUniformSeason season, BangumiUniformEpisode episode) {
        if (season != null && this.adapter != null) {
            Context context = this.itemView.getContext();
            boolean finished = BangumiSeasonUtils.isFinished(season);
            if (season.episodes != null) {
                // A finished season shows a total built from totalEp, cleared again when totalEp
                // is 0 outside single-episode mode. An ongoing season shows the newest episode
                // index instead.
                if (finished) {
                    this.countText.setText(context.getString(2131690278, new Object[]{season.totalEp}));
                    if (!BangumiSeasonUtils.isSingleEpisodeMode(season) && season.totalEp == 0) {
                        this.countText.setText("");
                    }
                } else {
                    this.countText.setText(BangumiUtils.formatIndexText(BangumiSeasonUtils.getNewestEpIndex(season), true));
                }
            }
            // An empty season is set with -1 as the selected id and is neither scrolled nor
            // cached. episode is only read in the other branch, so it may be null here.
            if (BangumiSeasonUtils.isEpisodesEmpty(season)) {
                this.adapter.setSeason(season, -1);
                this.adapter.refresh();
            } else {
                // the titles, the newest episode and the finished state come from the season
                this.adapter.setSeason(season, episode.epid);
                this.adapter.refresh();
                scrollToCurrent();
                cacheSeasonAndRefresh(context, season);
            }
            this.itemView.setTag(season);
        }
    }

    public void highlightEpisode(BangumiUniformSeason season, EpisodeCallback callback, long currentEpisodeId) {
        if (this.episodeList == null || BangumiSeasonUtils.isEpisodesEmpty(season)) {
            return;
        }
        int childCount;
        View itemView;
        int count = this.episodeList.getChildCount();
        // With several visible children, only the first whose item id equals currentEpisodeId is
        // refreshed. With exactly one child, position 0 is refreshed without checking its id. With
        // none, nothing is refreshed.
        if (count > 1) {
            // Find the visible holder for the given episode and highlight it
            for (childCount = 0; childCount < count; childCount++) {
                itemView = this.episodeList.getChildAt(childCount);
                EpisodeListAdapter.EpisodeViewHolder holder = (EpisodeListAdapter.EpisodeViewHolder) this.episodeList.getChildViewHolder(itemView);
                int position = holder.getPosition();
                long itemId = holder.getItemId();
                // A negative position means the holder has no adapter position, so it is skipped.
                if (position >= 0 && itemId == currentEpisodeId) {
                    if (this.adapter.getItemCount() > 0) {
                        this.adapter.refreshItem(position);
                    }
                    break;
                }
            }
        } else if (count == 1) {
            this.adapter.refreshItem(0);
        }
        // The callback gets currentEpisodeId whenever the season has episodes, even if no visible
        // item matched.
        if (callback instanceof DownloadView) {
            ((DownloadView) callback).setSeasonId(currentEpisodeId);
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, EpisodeListViewHolder.class);
        if (this.itemView.getTag() instanceof BangumiUniformSeason) {
            Activity activity = ColorUtils3.resolveHost(v.getContext());
            if (activity instanceof ListActionListener) {
                ((ListActionListener) activity).onSeasonClicked();
            }
        }
    }
}
