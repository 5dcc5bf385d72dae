/*
 * Shows a recommendation end page over the player when a bangumi episode finishes playing.
 * onCompletion checks canShowEndPage, requestRecommend fetches or reuses cached recommendations,
 * and showEndPage attaches a view chosen by obtainEndPage to the outside container. The endPage
 * field is shared state: obtainEndPage replaces it when the orientation changes, its dismiss
 * listener clears it, and onEvent detaches it. onEvent also updates the suppression, follow and
 * enable flags that later calls read, while onActivityCreated loads the title, source and follow
 * state used for binding and tracking.
 */
package app.live.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bangumi.api.uniform.BangumiUniformRecommend;
import com.bilibili.bangumi.api.uniform.BangumiUniformSimpleSeason;
import com.bilibili.bangumi.player.endpage.IBangumiEndPage;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class BangumiEndPageController extends BasePlayerFragment3 {
    private String seasonId;
    private IBangumiEndPage endPage;

    /**
     * Follow state read in onActivityCreated and updated by events; pushed to the landscape view
     * whenever one exists.
     */
    private boolean isFollowed = false;
    private boolean endPageSuppressed;// 用于控制是否显示自己的结束页面

    private boolean endPageEnabled = true;// 结束页开关
    private BangumiUniformRecommend recommend;

    private String fromSource;
    private String title;
    /**
     * Season type sent with the recommendation request and given to new landscape views; it stays
     * 1 until requestRecommend reads it from the player params.
     */
    private int seasonType = 1;

    /**
     * Returns false when there is no context. A logged-out user also gets the login toast as a
     * side effect, so callers only need to check the result.
     */
    private boolean isLoggedIn() {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        boolean isLoggedIn;
        // Both a non-null access token and a logged-in state are required.
        if (AccountManager.get(context).getAccessToken() != null && AccountManager.get(context).isLogin()) {
            isLoggedIn = true;
        } else {
            isLoggedIn = false;
            showLoginToast();
        }

        return isLoggedIn;
    }

    private void showLoginToast() {
        if (getPlayerController() != null) {
            getPlayerController().execute(200, 2336);
        }
    }

    /**
     * 把 view 从其父容器中移除
     */
    private void detachView(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 把 view 添加到 viewGroup 中
     */
    private void attachView(ViewGroup viewGroup, View view) {
        if (viewGroup != null && view != null && view.getParent() == null) {
            viewGroup.addView(view);
        }
    }
    /**
     * Shows the page only when every guard passes: player not locked, page not suppressed, a
     * non-empty list, usable player params allowed by canShowEndPage, an outside container, and an
     * end page not already on screen. A failed guard returns silently, which is also how a failed
     * request with a null list ends.
     */
    private void showEndPage(@Nullable BangumiUniformRecommend list, int orientation) {
        if (isPlayerLocked() || endPageSuppressed || list == null || list.list == null || list.list.isEmpty()) {
            return;
        }

        PlayerParams playerParams = getPlayerParams();
        if (playerParams == null || playerParams.videoViewParams == null || !canShowEndPage(playerParams)) {
            return;
        }

        ViewGroup outsideContainer = getOutsideContainer();
        if (outsideContainer == null) {
            return;
        }

        endPage = obtainEndPage(orientation);
        if (endPage == null || endPage.isVisibleOnScreen()) {
            return;
        }

        // Detaching first lets the view move into the outside container even if it sits in another
        // parent, since attachView skips views that still have a parent.
        detachView(endPage.getView());
        attachView(outsideContainer, endPage.getView());

        hideMediaControllers();

        // The season id is recomputed from the current resolve params so the bound data matches
        // the episode just played.
        seasonId = String.valueOf(playerParams.videoViewParams.getResolveParams().getSeasonId());
        String epId = (String) ConfigReader.from(playerParams).get(StringDecoder.decode(new byte[]{}), "");
        endPage.bindData(title, epId, seasonId, list);
        postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
        EventTracker.trackEventParams(getContext(), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), fromSource);
    }

    /**
     * True only for bangumi playback with the end page enabled, on the last page, and with control
     * container type 0, 1 or 3. Last page means a single resolve param, or a current mPage equal
     * to the count minus one: with 3 entries, mPage 2 qualifies and mPage 1 does not.
     */
    private boolean canShowEndPage(PlayerParams playerParams) {
        boolean isLastPage = false, canShow = false;

        if (playerParams == null || !playerParams.isBangumi() || !endPageEnabled) {
            return false;
        }

        // Any exception while reading page info leaves isLastPage false, so the page is not shown.
        try {
            isLastPage = playerParams.videoViewParams.getResolveParamsArray().length == 1
                    || playerParams.videoViewParams.getCurrentResolveParams().mPage == playerParams.videoViewParams.getResolveParamsArray().length - 1;
        } catch (Exception e) {
            // page info unavailable: treated as not the last page
        }

        if (isLastPage) {
            if (playerParams.videoViewParams.controlContainerType == 1
                    || playerParams.videoViewParams.controlContainerType == 3
                    || playerParams.videoViewParams.controlContainerType == 0) {
                canShow = true;
            }
        }

        return canShow;
    }

    /**
     * Reuses the current page unless there is none or its orientation differs from the one
     * requested. In that case the old page is dismissed and a new one is built: a recommend view
     * for landscape, a single view for any other orientation. The new page is wired with menu,
     * click and dismiss listeners.
     */
    private IBangumiEndPage obtainEndPage(int orientation) {
        if (endPage == null || endPage.getAvailableOrientation() != orientation) {

            // 切换结束页
            ViewGroup outSideContainer = getOutsideContainer();
            if (outSideContainer == null) {
                return null;
            }
            if (endPage != null) {
                endPage.dismiss(false);
            }

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                endPage = new EndPageRecommendView(outSideContainer.getContext());
                ((EndPageRecommendView) endPage).setSeasonType(seasonType);
                // Called after endPage is assigned so the new landscape view picks up the stored
                // follow state.
                setFollowed(isFollowed);
            } else {
                endPage = new EndPageSingleView(outSideContainer.getContext());
            }

            endPage.setOnMenuClickListener(new MenuClickListener());
            endPage.setOnBangumiClickListener(new IBangumiEndPage.OnBangumiClickListener() {
                @Override
                public void onClick(IBangumiEndPage iBangumiEndPage, BangumiUniformSimpleSeason season, int pos) {
                    // Opens the chosen season with its seasonId, then records the click with its
                    // position.
                    Router3.getInstance().with(getActivity()).extra(StringDecoder.decode(new byte[]{}), season.seasonId).open(StringDecoder.decode(new byte[]{}));
                    EventTracker.trackEventParams(getContext(), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), fromSource, StringDecoder.decode(new byte[]{}), "5", "pos", String.valueOf(pos));
                }
            });

            endPage.setOnDismissListener(new IBangumiEndPage.OnDismissListener() {
                @Override
                public void onDismiss(IBangumiEndPage iBangumiEndPage, boolean isNative) {
                    // Clearing the field makes the next obtainEndPage build a fresh page.
                    endPage = null;
                    postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                }
            });
        }

        return endPage;
    }

    private boolean isPlayerLocked() {
        return (Boolean) ConfigReader.from(getPlayerParams()).get(StringDecoder.decode(new byte[]{}), Boolean.valueOf(false));
    }

    /**
     * Uses the cached recommendation when it has items; otherwise it fetches one for the current
     * season and type. The orientation is captured when the request starts, so the callback shows
     * the page for that orientation even if it changed meanwhile.
     */
    private void requestRecommend() {
        View outside = getOutsideContainer();
        if (outside == null) {
            return;
        }

        final int orientation = outside.getResources().getConfiguration().orientation;
        if (recommend != null && recommend.list != null && !recommend.list.isEmpty()) {
            showEndPage(recommend, orientation);
            return;
        }

        PlayerParams mPlayerParamsService = getPlayerParams();
        if (mPlayerParamsService == null || mPlayerParamsService.videoViewParams == null) {
            return;
        }

        seasonId = String.valueOf(mPlayerParamsService.videoViewParams.getResolveParams().getSeasonId());
        seasonType = (Integer) ConfigReader.from(mPlayerParamsService).get(StringDecoder.decode(new byte[]{}), 1);
        ServiceLocator.create(PlayerRecommendService.class).getPlayerRecommend(seasonId, seasonType)
                .enqueue(new ApiCallback<BangumiUniformRecommend>() {
                    @Override
                    public void onDataSuccess(BangumiUniformRecommend result) {
                        // The result is cached so later completions skip the network request.
                        recommend = result;
                        showEndPage(result, orientation);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A null list makes showEndPage return at its first guard, so an error
                        // shows nothing.
                        showEndPage((BangumiUniformRecommend)null, orientation);
                    }

                    @Override
                    public boolean isCancel() {
                        // Reports the request as cancelled once the fragment no longer has an
                        // activity.
                        return getActivity() == null;
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a page already on screen is shown again. For a new orientation, obtainEndPage
        // dismisses it and builds a page that is not yet visible, so showEndPage goes on; for the
        // same orientation, the visible page makes showEndPage return early.
        if (endPage != null && endPage.isVisibleOnScreen()) {
            showEndPage(recommend, newConfig.orientation);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getPlayerParams() != null) {
            ConfigReader configReader = getPlayerStore();
            isFollowed = (Boolean) configReader.get(StringDecoder.decode(new byte[]{}), Boolean.valueOf(false));
            title = (String) configReader.get(StringDecoder.decode(new byte[]{}), "");
            // The source is kept as a string and becomes "0" when unset.
            fromSource = String.valueOf((Object) configReader.get(StringDecoder.decode(new byte[]{}), 0));
        }
    }


    /**
     * Only the landscape recommend view has a follow control; for other pages the call does
     * nothing.
     */
    public void setFollowed(boolean isFollowed) {
        if (endPage instanceof EndPageRecommendView) {
            ((EndPageRecommendView) endPage).setFollow(isFollowed);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        registerEvents(this, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    }

    public ConfigReader getPlayerStore() {
        return ConfigReader.from(getPlayerParams());
    }
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (getContext() == null) {
            return;
        }

        // Checked before requesting so no network call is made when the page could not be shown
        // anyway.
        if (canShowEndPage(getPlayerParams())) {
            requestRecommend();
        }
        super.onCompletion(iMediaPlayer);
    }

    @Override
    public void onEvent(String event, Object... args) {
        super.onEvent(event, args);

        if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (endPage != null) {
                detachView(endPage.getView());
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            // A true first argument detaches the view without dismissing it, so the page object
            // and its listeners are kept.
            if (Boolean.TRUE.equals(args[0]) && endPage != null) {
                detachView(endPage.getView());
                return;
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            // Suppression is set only when a first argument is true; missing arguments clear it.
            endPageSuppressed = args != null && args.length > 0 && Boolean.TRUE.equals(args[0]);
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            endPageSuppressed = false;
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            // Stored before pushing it to the view so a landscape page built later still gets the
            // current state.
            isFollowed = args.length > 0 && Boolean.TRUE.equals(args[0]);
            setFollowed(isFollowed);
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            endPageEnabled = args.length > 0 && Boolean.TRUE.equals(args[0]);
        }
    }

    class MenuClickListener implements IBangumiEndPage.OnMenuClickListener {
        @Override
        public void onClick(IBangumiEndPage endPage, IBangumiEndPage.OnMenuClickListener.Type type, String pos) {
            switch (type) {
                case SHARE:
                    postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                    EventTracker.trackEventParams(getContext(), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), fromSource, StringDecoder.decode(new byte[]{}), "4");
                    break;
                case FOLLOW:
                    // Logged-out users only see the login toast from isLoggedIn; nothing is
                    // tracked or sent.
                    if (isLoggedIn()) {
                        // Records "2" when the season is already followed and "1" otherwise, then
                        // sends command 50001.
                        EventTracker.trackEventParams(getContext(), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), fromSource, StringDecoder.decode(new byte[]{}), isFollowed ? "2" : "1");
                        sendCommand(50001, new Object[0]);
                    }
                    break;
                case REPLAY:
                    postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                    replay();
                    endPage.dismiss(false);
                    EventTracker.trackEventParams(getContext(), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), fromSource, StringDecoder.decode(new byte[]{}), "3");
                    break;
                case BACK:
                    goBack();
                    break;
            }
        }
    }
}
