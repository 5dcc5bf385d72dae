package app.live.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.bangumi.api.BangumiApiService;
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
 * its payment tip shows instead; nor is an episode the user may not watch (BangumiSeasonUtils.canWatchEpisode:
 * a VIP-only one for a user who is not VIP). A tap on an episode plays it while the page is enabled and it
 * may be played; else, signed out, it asks the user to sign in. The list's follow, pay and sponsor actions
 * (signed in) follow or unfollow the season, make its pay order, or open the sponsor dialog.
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
    private EpisodeListAdapter episodeAdapter;
    private BangumiUniformPayFragment payFragment;
    private BangumiPayFragment sponsorFragment;

    public DetailPresenter(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void bindView(LinearLayout portraitLayout) {
        statusView = (TextView) portraitLayout.findViewById(R.id.status);
        RecyclerView sectionsView = (RecyclerView) portraitLayout.findViewById(R.id.episodes);
        episodeAdapter = new EpisodeListAdapter();
        adapter = new SeasonDetailAdapter(activity, episodeAdapter);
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
            adapter.setLoadedState();
        }
        refresh();
        if (episode != null && canPlay(episode)) {
            callback.startPlayer(season, episode, null);
        }
    }

    private boolean canPlay(BangumiUniformEpisode episode) {
        return BangumiSeasonUtils.hasPlayRight(season) && BangumiSeasonUtils.canWatchEpisode(activity, season, episode);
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
        adapter.seasonHeaderSection.bindFollowState(season);
        adapter.seasonHeaderSection.bindPayState(season);
        adapter.refresh();
    }

    /** A tap on an episode of the list (the page's ListActionListener hands it on): the episode played becomes the list's chosen one. */
    public void onEpisodeClick(BangumiUniformEpisode episode) {
        if (enabled && canPlay(episode)) {
            episodeAdapter.setSeason(season, episode.epid);
            episodeAdapter.refresh();
            callback.startPlayer(season, episode, null);
        } else if (!AccountManager.get(activity).isLogin()) {
            callback.requestLogin();
        }
    }

    private boolean signedIn() {
        if (!AccountManager.get(activity).isLogin()) {
            callback.requestLogin();
            return false;
        }
        return true;
    }

    /** The follow action: the season is followed, or unfollowed when it is, and the list shows its new state. */
    public void toggleFollow() {
        if (season == null || !signedIn()) {
            return;
        }
        final boolean followed = BangumiSeasonUtils.isFollowed(season);
        BangumiApiService api = ServiceLocator.get(BangumiApiService.class);
        String mid = BangumiUtils.getUserName(activity);
        (followed ? api.unfollow(mid, season.seasonId) : api.follow(mid, season.seasonId)).enqueue(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                BangumiSeasonUtils.setFollowed(season, !followed);
                ToastUtils.show(activity, followed ? R.string.bangumi_message_follow_cancel_success : R.string.bangumi_message_follow_success);
                refresh();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.show(activity, followed ? R.string.bangumi_message_follow_cancel_failed : R.string.bangumi_message_follow_failed);
            }

            @Override
            public boolean isCancel() {
                return activity.isFinishing() || activity.isDestroyed();
            }
        });
    }

    /** The pay action: the season's pay order is made and its payment opened (payment is not rebuilt: it stays unpaid). */
    public void pay() {
        if (season == null || !signedIn()) {
            return;
        }
        if (payFragment == null) {
            payFragment = new BangumiUniformPayFragment();
            BangumiUniformPayFragment.show(payFragment, ((FragmentActivity) activity).getSupportFragmentManager());
            ((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();
        }
        payFragment.startPayOrder(BangumiSeasonUtils.getPaymentPrice(season), season.seasonId, season.seasonType);
    }

    /** The sponsor action: the sponsor dialog; its amount goes to the season's sponsor payment, its ranks to the rank page. */
    public void sponsor() {
        if (season == null || !signedIn()) {
            return;
        }
        SponsorDialog dialog = new SponsorDialog(activity).setRankList(season.sponsorRank).setPendantActivity(season.pendantActivity);
        dialog.setListener(new SponsorDialog.SponsorListener() {
            @Override
            public void onAmountSelected(int amount) {
                if (sponsorFragment == null) {
                    sponsorFragment = new BangumiPayFragment();
                    BangumiPayFragment.attachTo(sponsorFragment, ((FragmentActivity) activity).getSupportFragmentManager());
                }
                sponsorFragment.payForSeason(amount, season.seasonId);
            }

            @Override
            public void onRankClicked() {
                if (season.sponsorRank != null) {
                    Router.openPageWithStringAndFrom(activity, season.seasonType, season.seasonId, season.sponsorRank.mWeekPayUsers == 0 ? 1 : 0);
                }
            }
        });
        dialog.show();
        dialog.updatePendant();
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
