package app.live.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bangumi.api.uniform.BangumiUniformEpisode;
import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bilibili.okretro.GeneralResponse;

import retrofit2.http.BaseUrl;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The season page below the player: loads the season of the episode the page is opened with ("epid"),
 * shows it through the season list (SeasonDetailAdapter: the season's card, its episodes, its sections), and has the page play the episode opened (else the one last
 * watched, else the first). A season the user has no right to play (an unpaid pay season) is not played:
 * its payment tip shows instead. A tap on an episode plays it while the page is enabled and the season may
 * be played; else, signed out, it asks the user to sign in.
 */
public class DetailPresenter {

    /** The page the presenter drives. */
    public interface Callback {
        void requestLogin();

        void startPlayer(@NonNull BangumiUniformSeason season, @NonNull BangumiUniformEpisode episode, @Nullable Bundle extras);
    }

    @BaseUrl("https://bangumi.bilibili.com")
    public interface SeasonApiService {
        @GET("/season")
        ApiCall<GeneralResponse<BangumiUniformSeason>> getSeason(@Query("ep_id") String epId);
    }

    public static final String EXTRA_EPISODE_ID = "epid";

    private final Activity activity;
    private final Callback callback;
    private BangumiUniformSeason season;
    private boolean enabled = true;
    private boolean offline;
    private String offlineInfo;

    private TextView statusView;
    private SeasonDetailAdapter adapter;

    public DetailPresenter(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void bindView(LinearLayout portraitLayout) {
        statusView = (TextView) portraitLayout.findViewById(R.id.status);
        RecyclerView sectionsView = (RecyclerView) portraitLayout.findViewById(R.id.episodes);
        adapter = new SeasonDetailAdapter(activity, new EpisodeListAdapter());
        adapter.resetState();
        sectionsView.setNestedScrollingEnabled(false);
        sectionsView.setLayoutManager(new LinearLayoutManager(activity));
        sectionsView.setAdapter(adapter);
        load();
    }

    private void load() {
        String epId = activity.getIntent().getStringExtra(EXTRA_EPISODE_ID);
        ServiceLocator.create(SeasonApiService.class).getSeason(epId).enqueue(new ApiCallback<BangumiUniformSeason>() {
            @Override
            public void onDataSuccess(BangumiUniformSeason data) {
                onSeasonLoaded(data);
            }

            @Override
            public void onError(Throwable t) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(R.string.bangumi_detail_load_failed);
            }

            @Override
            public boolean isCancel() {
                return activity.isFinishing() || activity.isDestroyed();
            }
        });
    }

    private void onSeasonLoaded(BangumiUniformSeason data) {
        season = data;
        if (season == null) {
            return;
        }
        String epId = activity.getIntent().getStringExtra(EXTRA_EPISODE_ID);
        BangumiUniformEpisode episode = BangumiSeasonUtils.getEpisodeByIdString(season, epId);
        if (episode == null) {
            episode = BangumiSeasonUtils.getEpisodeById(season, BangumiSeasonUtils.getLastEpId(season));
        }
        if (episode == null) {
            episode = BangumiSeasonUtils.getEpisodeByIndex(season, 0);
        }
        if (episode != null) {
            // state 12 is the list's loaded state: the season's sections show in place of the loading row
            adapter.setSeason(season, episode);
            adapter.setErrorState();
        }
        refresh();
        if (episode != null && BangumiSeasonUtils.hasPlayRight(season)) {
            callback.startPlayer(season, episode, null);
        }
    }

    /** Shows the season again: its title, evaluation, state and episodes. */
    public void refresh() {
        if (season == null || adapter == null) {
            return;
        }
        String status = null;
        if (!BangumiSeasonUtils.hasPlayRight(season)) {
            status = BangumiSeasonUtils.getPaymentTip(season);
        } else if (offline) {
            status = offlineInfo;
        }
        statusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        statusView.setText(status);
        adapter.refresh();
    }

    /** A tap on an episode of the list (the page's ListActionListener hands it on). */
    public void onEpisodeClick(BangumiUniformEpisode episode) {
        if (enabled && BangumiSeasonUtils.hasPlayRight(season)) {
            callback.startPlayer(season, episode, null);
        } else if (!AccountManager.get(activity).isLogin()) {
            callback.requestLogin();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The player's offline state, and what it tells about it. */
    public void setState(boolean offline, String extraInfo) {
        this.offline = offline;
        this.offlineInfo = extraInfo;
        refresh();
    }

    /** The account changed: the user's state in the season (paid, followed, progress) is asked again. */
    public void onAccountChanged() {
        if (adapter != null) {
            load();
        }
    }

    public void onAccountInfoLoaded() {
        refresh();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        refresh();
    }
}
