/*
 * Decides, from the purchase state in the player's resolve params, whether the current episode
 * must be covered by a full-screen pay or login panel, and builds the matching panel.
 * refreshPayLayout is the central entry point, reached from view creation, player preparation,
 * subscribed events, activity results and configuration changes. It pauses playback, hides other
 * overlays, lazily builds one of five panel variants into the root container, sets a subtitle and
 * announces the popup. Buttons report analytics and post command 30001, start route 2360 (answered
 * in onActivityResult), or open a page by season and episode. checkUserPayStatus then confirms
 * payment remotely and either resumes playback or refreshes again.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BiliBangumiSeason.UserSeason;
import com.bilibili.bililive.xplayer.events.BasePlayerEvent;

import java.util.List;

import tv.danmaku.biliplayer.view.PlayerCompletionPayLayout;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

/**
 * 付费面板控制器，显示需要付费或登录的提示面板。
 */
public class PayPanelController extends BasePlayerDelegate {

    private static final String primaryKey = StringDecoder.decode(new byte[]{});
    private static final String secondaryKey = StringDecoder.decode(new byte[]{});

    /**
     * The one panel instance shared by every path, built lazily by a show* builder and reused
     * until onConfigurationChanged clears it. The setSubtitle calls in refreshPayLayout rely on
     * the builder having just assigned it; params is already known non-null there, so the
     * builders' early return cannot skip the assignment.
     */
    private PlayerCompletionPayLayout payLayout;
    /**
     * Holds whether the player was playing when the panel was last raised. When true, hiding the
     * panel also posts the decoded event with true. It starts true, so a panel hidden before any
     * raise still posts that event.
     */
    private boolean NOTICE_BEFORE_LOGIN = true;
    /**
     * Created through ServiceLocator on the first status query and kept for later queries.
     */
    private BangumiApiService bangumiApiService;

    /**
     * Builds "seasonId-episodeId" from the resolve params; for example, season 123 and episode 45
     * give "123-45". Returns an empty string when params or video params are absent. startPayFlow
     * passes it as the last argument of route 2360.
     */
    private String getSeasonEpisodeKey() {
        PlayerParams params = getPlayerParams();
        if (params == null || params.videoParams == null) {
            return "";
        }
        ResolveResourceParams resourceParams = params.videoParams.getResolveParams();
        return resourceParams.mSeasonId + "-" + resourceParams.mEpisodeId;
    }

    /**
     * Primary-button action of the price, compact and notice panels: reports a pay analytics
     * event, then posts command 30001 with no arguments.
     */
    private void notifyPayEvent() {
        reportPayEvent(StringDecoder.decode(new byte[]{}));
        postCommand(30001, new Object[0]);
    }

    /**
     * Returns the account access key, or an empty string when there is no context; it is the user
     * argument of the season status query.
     */
    private String getUserId() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        return AccountManager.get(context).getAccessKey();
    }

    /**
     * Returns true only when a context exists and the account is logged in. Otherwise, with a
     * context, it opens route 2360 from the current activity and returns false, so the caller
     * stops.
     */
    private boolean ensureLoggedIn() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        if (AccountManager.get(context).isLogin()) {
            return true;
        }
        if (isVerticalPlayer()) {
            Router.openPageWithOnlyId(getActivity(), 2360);
        } else {
            Router.openPageWithOnlyId(getActivity(), 2360);
        }
        return false;
    }

    /**
     * Runs once access is confirmed. It hides the panel, restarts playback with no callback, and
     * posts the decoded event with true only if playback was running when the panel appeared.
     */
    private void resetPayLayout(Context context) {
        if (payLayout != null) {
            payLayout.hide();
        }
        restartPlayback(context, (Runnable) null);
        if (NOTICE_BEFORE_LOGIN) {
            postEvent(StringDecoder.decode(new byte[]{}), true);
        }
    }

    /**
     * Panel for purchase state 5, using fixed cover, title and button resources. The primary
     * button starts the pay flow, and the secondary does nothing. Like every builder, it adds the
     * panel hidden and filling the container, since -1 is ViewGroup.LayoutParams.MATCH_PARENT.
     */
    private void showPayLayout(Context context, ViewGroup container) {
        payLayout = PlayerCompletionPayLayout.create(context, container).setCoverRes(2131234040).setTitleRes(2131689510).setButtonTextRes(2131689529).setActionListener(new PlayerCompletionPayLayout.PayLayoutActionListener() {
            @Override
            public void onBackClick() {
                performBack();
            }

            @Override
            public void onPrimaryClick() {
                PayPanelController.this.startPayFlow();
            }

            @Override
            public void onSecondaryClick() {
            }
        });
        payLayout.hide();
        container.addView(payLayout, -1, -1);
    }

    /**
     * Panel for purchase state 12. Its flag is true in portrait, because refreshPayLayout passes
     * !isLandscape(). Portrait takes the compact button width and the larger title margin
     * (margin24 versus margin16). The bottom margin adds 16dp, converted to pixels, to the base
     * dimension.
     */
    private void showPayLayoutCompact(Context context, ViewGroup container, boolean isCompact) {
        PlayerParams params = getPlayerParams();
        if (params == null) {
            return;
        }
        ConfigReader config = ConfigReader.from(params);
        int margin24 = (int) context.getResources().getDimension(2131165944);
        int margin16 = (int) context.getResources().getDimension(2131165945);
        int width = isCompact ? (int) context.getResources().getDimension(2131165766) : (int) context.getResources().getDimension(2131165767);
        int marginBottom = (int) context.getResources().getDimension(2131165769);
        String text = (String) config.get(StringDecoder.decode(new byte[]{}), "");
        if (!TextUtils.isEmpty(text)) {
            // Keeps only the first line: "Members only\nDetails" becomes "Members only". A newline
            // at index 0 gives no positive index, so that text is kept whole.
            int newlineIndex = text.indexOf("\n");
            if (newlineIndex > 0) {
                text = text.substring(0, newlineIndex);
            }
        }
        // The config text is HTML-escaped before it becomes the title, so markup in it shows
        // literally.
        payLayout = PlayerCompletionPayLayout.create(context, container).setCoverRes(2131234040).setButtonTextRes(2131689517).setButtonBackgroundRes(2131235104).setButtonSize(-2, width).setTitleSize(-2, -2).setTitle(TextUtils.htmlEncode(text)).setTitleMargin(0, isCompact ? margin24 : margin16).setContentBottomMargin(marginBottom + (int) ResourceUtils.dpToPx(AppContextHolder.get(), 16.0f)).setActionListener(new PlayerCompletionPayLayout.PayLayoutActionListener() {
            @Override
            public void onBackClick() {
                performBack();
            }

            @Override
            public void onPrimaryClick() {
                notifyPayEvent();
            }

            @Override
            public void onSecondaryClick() {
            }
        });
        payLayout.hide();
        container.addView(payLayout, -1, -1);
    }

    /**
     * Panel for purchase states 6 and 7. hasPrice is true only for 7 and picks format resource
     * 2131689509 over 2131689508, which is filled with the price. The detail line is read only in
     * portrait, so landscape shows the price line alone.
     */
    private void showPayLayoutWithPrice(Context context, ViewGroup container, boolean isCompact, boolean hasPrice) {
        PlayerParams params = getPlayerParams();
        if (params == null) {
            return;
        }
        ConfigReader config = ConfigReader.from(params);
        String price = (String) config.get(StringDecoder.decode(new byte[]{}), "");
        String priceDetail = isCompact ? (String) config.get(StringDecoder.decode(new byte[]{}), "") : "";

        int fallbackStringRes = hasPrice ? 2131689509 : 2131689508;
        StringBuilder builder = new StringBuilder(context.getString(fallbackStringRes, price));
        // Marks where the price line ends so two text sizes can be applied. For example, a
        // 10-character price line plus a newline and a 6-character detail gives 17 characters,
        // with spans [0,10) and [10,17).
        int priceTextLength = builder.length();

        int detailLines = 0;
        if (!TextUtils.isEmpty(priceDetail)) {
            builder.append("\n").append(priceDetail);
            // Extra title line spacing applies only when a detail line was appended; otherwise it
            // stays 0.
            detailLines = (int) context.getResources().getDimension(2131165938);
        }

        SpannableString spannable = new SpannableString(builder.toString());
        int size20 = (int) context.getResources().getDimension(2131165951);
        int margin24 = (int) context.getResources().getDimension(2131165944);
        int margin16 = (int) context.getResources().getDimension(2131165945);
        int margin18 = (int) context.getResources().getDimension(2131165946);
        int width = isCompact ? (int) context.getResources().getDimension(2131165766) : (int) context.getResources().getDimension(2131165767);
        int topMargin = isCompact ? margin16 : margin18;
        int marginBottom = (int) context.getResources().getDimension(2131165769);

        // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE. The price line uses size20 in portrait or
        // margin24 in landscape, and the detail uses margin24 or margin16; these dimensions serve
        // as pixel text sizes.
        spannable.setSpan(new AbsoluteSizeSpan(isCompact ? size20 : margin24), 0, priceTextLength, 17);
        // True only when a detail line was appended after the price text.
        if (spannable.length() > priceTextLength) {
            spannable.setSpan(new AbsoluteSizeSpan(isCompact ? margin24 : margin16), priceTextLength, spannable.length(), 17);
        }

        // Only this variant wires both buttons: the primary reports and posts command 30001, and
        // the secondary starts the login-checked pay flow. Title mode 1, a title color and an
        // orientation-dependent top margin (margin16 or margin18) are also set here.
        payLayout = PlayerCompletionPayLayout.create(context, container).setCoverRes(2131234040).setButtonTextRes(2131689516).setButtonBackgroundRes(2131235104).setButtonSize(-2, width).setTitleSize(-2, -2).setTitleLineSpacing(detailLines).setTitle(spannable).setTitleMode(1).setTitleColor(context.getResources().getColor(2131100872)).setTitleTopMargin(topMargin).setContentBottomMargin(marginBottom).setActionListener(new PlayerCompletionPayLayout.PayLayoutActionListener() {
            @Override
            public void onBackClick() {
                performBack();
            }

            @Override
            public void onPrimaryClick() {
                notifyPayEvent();
            }

            @Override
            public void onSecondaryClick() {
                PayPanelController.this.startPayFlow();
            }
        });
        payLayout.hide();
        container.addView(payLayout, -1, -1);
    }

    /**
     * Reports an analytics path built from a decoded first segment, the event name, season id,
     * episode id from config, page type "4" for the vertical player or "3" otherwise, and a
     * section type. Without params or video params, the ids stay empty and the section type stays
     * 1.
     */
    private void reportPayEvent(String eventName) {
        String seasonId = "";
        String episodeId = "";
        int sectionType = 1;

        PlayerParams params = getPlayerParams();
        if (params != null && params.videoParams != null) {
            seasonId = params.videoParams.getResolveParams().mSeasonId;
            ConfigReader config = ConfigReader.from(params);
            episodeId = (String) config.get(StringDecoder.decode(new byte[]{}), "");
            // The stored value is unboxed as Integer, so it must have been stored as an Integer;
            // the default 1 is used when the key is absent.
            sectionType = (Integer) config.get(StringDecoder.decode(new byte[]{}), 1);
        }

        String pageType = isVerticalPlayer() ? "4" : "3";

        BangumiUrlParams.UrlParams urlParams = new BangumiUrlParams.ListUrlParams.ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(eventName).setSegment3(seasonId).setSegment6(episodeId).setSegment8(pageType).setSegment11(String.valueOf(sectionType)).build();
        Analytics4.getInstance().report(false, urlParams.getPath(), urlParams.getPathParts());
    }

    /**
     * Panel for purchase state 13. Config text is cut to its first line and HTML-escaped. When the
     * config text is empty, resource string 2131689512 is used unescaped instead.
     */
    private void showPayLayoutLogin(Context context, ViewGroup container, boolean isCompact) {
        PlayerParams params = getPlayerParams();
        if (params == null) {
            return;
        }
        ConfigReader config = ConfigReader.from(params);
        int margin24 = (int) context.getResources().getDimension(2131165944);
        int margin16 = (int) context.getResources().getDimension(2131165945);
        int width = isCompact ? (int) context.getResources().getDimension(2131165766) : (int) context.getResources().getDimension(2131165767);
        int marginBottom = (int) context.getResources().getDimension(2131165769);
        String text = (String) config.get(StringDecoder.decode(new byte[]{}), "");
        if (!TextUtils.isEmpty(text)) {
            int newlineIndex = text.indexOf("\n");
            if (newlineIndex > 0) {
                text = text.substring(0, newlineIndex);
            }
        }

        PlayerCompletionPayLayout layout = PlayerCompletionPayLayout.create(context, container).setCoverRes(2131234040).setButtonTextRes(2131689511).setButtonSize(-2, width).setTitleSize(-2, -2);
        if (TextUtils.isEmpty(text)) {
            text = context.getString(2131689512);
        } else {
            text = TextUtils.htmlEncode(text);
        }

        payLayout = layout.setTitle(text).setTitleMargin(0, isCompact ? margin24 : margin16).setContentBottomMargin(marginBottom + (int) ResourceUtils.dpToPx(AppContextHolder.get(), 16.0f)).setActionListener(new PlayerCompletionPayLayout.PayLayoutActionListener() {
            @Override
            public void onBackClick() {
                performBack();
            }

            @Override
            public void onPrimaryClick() {
                // Forces portrait orientation (1 is SCREEN_ORIENTATION_PORTRAIT) before acting,
                // unless it is already requested.
                if (PayPanelController.this.getActivity() != null && PayPanelController.this.getActivity().getRequestedOrientation() != 1) {
                    PayPanelController.this.getActivity().setRequestedOrientation(1);
                }
                // A logged-out user only triggers the decoded event. A logged-in user gets a page
                // opened with the season id and the episode id as strings, taken from the params
                // captured when the panel was built.
                if (!AccountManager.get(context).isLogin()) {
                    PayPanelController.this.postEvent(StringDecoder.decode(new byte[]{}));
                    return;
                }
                ResolveResourceParams resourceParams = params.videoParams.getResolveParams();
                Router.openPageWithStrings(PayPanelController.this.getActivity(), resourceParams.mSeasonId, String.valueOf(resourceParams.mEpisodeId));
            }

            @Override
            public void onSecondaryClick() {
            }
        });
        payLayout.hide();
        container.addView(payLayout, -1, -1);
    }

    /**
     * Panel for purchase states 8 and 9; hasNotice is true only for 9 and picks the format
     * resource. Its two-size title follows the price variant, but it uses bottom-margin dimension
     * 2131165768 and title mode 0, and only the primary button acts.
     */
    private void showPayLayoutWithNotice(Context context, ViewGroup container, boolean isCompact, boolean hasNotice) {
        PlayerParams params = getPlayerParams();
        if (params == null) {
            return;
        }
        ConfigReader config = ConfigReader.from(params);
        String price = (String) config.get(StringDecoder.decode(new byte[]{}), "");
        String notice = isCompact ? (String) config.get(StringDecoder.decode(new byte[]{}), "") : "";

        int fallbackStringRes = hasNotice ? 2131689509 : 2131689508;
        StringBuilder builder = new StringBuilder(context.getString(fallbackStringRes, price));
        int priceTextLength = builder.length();

        int detailLines = 0;
        if (!TextUtils.isEmpty(notice)) {
            builder.append("\n").append(notice);
            detailLines = (int) context.getResources().getDimension(2131165938);
        }

        SpannableString spannable = new SpannableString(builder.toString());
        int size20 = (int) context.getResources().getDimension(2131165951);
        int margin24 = (int) context.getResources().getDimension(2131165944);
        int margin16 = (int) context.getResources().getDimension(2131165945);
        int width = isCompact ? (int) context.getResources().getDimension(2131165766) : (int) context.getResources().getDimension(2131165767);

        spannable.setSpan(new AbsoluteSizeSpan(isCompact ? size20 : margin24), 0, priceTextLength, 17);
        if (spannable.length() > priceTextLength) {
            spannable.setSpan(new AbsoluteSizeSpan(isCompact ? margin24 : margin16), priceTextLength, spannable.length(), 17);
        }

        int marginBottom = (int) context.getResources().getDimension(2131165768);
        payLayout = PlayerCompletionPayLayout.create(context, container).setCoverRes(2131234040).setButtonTextRes(2131689516).setButtonBackgroundRes(2131235104).setButtonSize(-2, width).setTitleSize(-2, -2).setTitleLineSpacing(detailLines).setTitle(spannable).setContentBottomMargin(marginBottom).setTitleMode(0).setActionListener(new PlayerCompletionPayLayout.PayLayoutActionListener() {
            @Override
            public void onBackClick() {
                performBack();
            }

            @Override
            public void onPrimaryClick() {
                notifyPayEvent();
            }

            @Override
            public void onSecondaryClick() {
            }
        });
        payLayout.hide();
        container.addView(payLayout, -1, -1);
    }

    /**
     * Asks the remote service for the season status of this access key and season; the callback
     * arrives asynchronously through enqueue.
     */
    private void checkUserPayStatus() {
        PlayerParams params = getPlayerParams();
        if (params == null || params.videoParams == null) {
            return;
        }
        if (bangumiApiService == null) {
            bangumiApiService = ServiceLocator.create(BangumiApiService.class);
        }
        bangumiApiService.getUserSeasonStatus(getUserId(), params.videoParams.getResolveParams().mSeasonId).enqueue(new ApiCallback<UserSeason>() {
            @Override
            public void onSuccess(UserSeason userSeason) {
                // Only pay-user status 1 counts as paid. It writes "1" under a decoded config key,
                // which refreshPayLayout reads back as hasPayId, then resumes. A null season, null
                // pay user, any other status, or an error falls back to refreshPayLayout.
                if (userSeason != null && userSeason.mPayUser != null && userSeason.mPayUser.status == 1) {
                    ConfigReader.from(params).put(StringDecoder.decode(new byte[]{}), "1");
                    resetPayLayout(getContext());
                } else {
                    refreshPayLayout();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                refreshPayLayout();
            }
        });
    }

    /**
     * Does nothing without a context or params, for non-bangumi params, or when the decoded extra
     * flag is true.
     */
    private void refreshPayLayout() {
        Context context = getContext();
        PlayerParams params = getPlayerParams();
        if (context == null || params == null || !params.isBangumi()) {
            return;
        }
        if ((Boolean) params.videoParams.getResolveParams().mExtraParams.get(StringDecoder.decode(new byte[]{}), false)) {
            return;
        }

        ConfigReader config = ConfigReader.from(params);
        // Defaults to 2 when the key is absent. The flags map 5 or 7 to VIP, 9 to notice, 6 to VIP
        // price, 8 to hidePayPanel, 12 to compact and 13 to login; any other value, such as the
        // default 2, raises no panel.
        int purchaseState = (Integer) params.videoParams.getResolveParams().mExtraParams.get(StringDecoder.decode(new byte[]{}), 2);
        boolean isVip = purchaseState == 5 || purchaseState == 7;
        boolean isNotice = purchaseState == 9;
        boolean hasVipPrice = purchaseState == 6;
        boolean hidePayPanel = purchaseState == 8;
        boolean isCompact = purchaseState == 12;
        boolean isLogin = purchaseState == 13;
        // True when either of two decoded config keys holds the string "1".
        boolean hasPayId = "1".equals(config.get(StringDecoder.decode(new byte[]{}), "")) || "1".equals(config.get(StringDecoder.decode(new byte[]{}), ""));

        // For example, state 2 sets no flag, so an existing panel is hidden and nothing new is
        // built; a recorded payment has the same effect for every state.
        if (hasPayId || (!isVip && !isNotice && !hasVipPrice && !hidePayPanel && !isCompact && !isLogin)) {
            if (payLayout != null) {
                payLayout.hide();
                if (NOTICE_BEFORE_LOGIN) {
                    postEvent(StringDecoder.decode(new byte[]{}), true);
                }
            }
            return;
        }

        // VIP accounts skip the panel for states 5, 6, 7 and 13, but not for 8, 9 or 12.
        if ((isVip || hasVipPrice || isLogin) && AccountManager.get(context).isVip()) {
            if (payLayout != null) {
                payLayout.hide();
            }
            return;
        }

        PlayerController3 player = getPlayerController();
        // Must be read before pausePlayback, otherwise it would always be false. resetPayLayout
        // and the early hide above use it to decide whether to post the resume-side event.
        NOTICE_BEFORE_LOGIN = player != null && player.isPlaying();
        pausePlayback();
        postEvent(StringDecoder.decode(new byte[]{}), false);
        hideMediaController();
        hideOverlays();

        // Playback and overlays are already paused or hidden by this point, even if this early
        // return then builds no panel.
        ViewGroup container = getRootContainer();
        if (container == null) {
            return;
        }

        ResolveResourceParams resourceParams = params.videoParams.getResolveParams();
        // Branch order: 9 or 8 gives the notice panel; otherwise, when the state is neither 7 nor
        // 6, 5 gives the basic panel, 12 the compact one and 13 the login one; 6 or 7 give the
        // price panel. An existing panel is reused whichever variant built it.
        if (isNotice || hidePayPanel) {
            if (payLayout == null) {
                // The compact argument is !isLandscape(), so portrait builds the compact sizing.
                showPayLayoutWithNotice(context, container, !isLandscape(), isNotice);
            }
            payLayout.setSubtitle("");
        } else if (purchaseState != 7 && !hasVipPrice) {
            if (purchaseState == 5) {
                if (payLayout == null) {
                    showPayLayout(context, container);
                }
                payLayout.setSubtitle("");
            } else if (isCompact) {
                if (payLayout == null) {
                    showPayLayoutCompact(context, container, !isLandscape());
                }
                payLayout.setSubtitle("");
            } else if (isLogin) {
                if (payLayout == null) {
                    showPayLayoutLogin(context, container, !isLandscape());
                }
                payLayout.setSubtitle("");
            }
        } else {
            // True for state 7 and false for 6. It selects both the title format and the subtitle
            // resource, which is rendered from HTML.
            boolean isOnlyVip = purchaseState == 7;
            if (payLayout == null) {
                showPayLayoutWithPrice(context, container, !isLandscape(), isOnlyVip);
            }
            int promoResId = isOnlyVip ? 2131689527 : 2131689528;
            payLayout.setSubtitle(Html.fromHtml(context.getString(promoResId)));
        }

        // Announces the pay popup, posts command 10001 with -1 and the resource page, then reports
        // an analytics event carrying a config value and the season id.
        postEvent(StringDecoder.decode(new byte[]{}), BasePlayerEvent.DemandPopupWindows.Pay_Episode);
        postCommand(10001, -1, resourceParams.mPage);
        Analytics4.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "3", StringDecoder.decode(new byte[]{}), (String) config.get(StringDecoder.decode(new byte[]{}), ""), StringDecoder.decode(new byte[]{}), resourceParams.mSeasonId, "type", context.getResources().getString(2131689507));
    }

    /**
     * Stops when ensureLoggedIn has redirected to login. Otherwise it reports a pay event and
     * opens route 2360 for a result, passing "1" and the season-episode key, with 2360 also
     * serving as the request code checked in onActivityResult.
     */
    private void startPayFlow() {
        if (!ensureLoggedIn()) {
            return;
        }
        reportPayEvent(StringDecoder.decode(new byte[]{}));
        Activity activity = getActivity();
        if (activity != null) {
            Router.openPageWithStringsForResult(activity, 2360, "1", getSeasonEpisodeKey());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2360 is handled; the result code is not examined.
        if (requestCode != 2360) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        PlayerParams params = getPlayerParams();
        if (params == null || params.videoParams == null) {
            return;
        }

        int purchaseState = (Integer) params.videoParams.getResolveParams().mExtraParams.get(StringDecoder.decode(new byte[]{}), 2);
        boolean isVip = purchaseState == 5 || purchaseState == 7;
        boolean isNotice = purchaseState == 9;

        // Notice state 9 is always verified remotely. The VIP states 5 and 7 resume at once for a
        // VIP account and are verified remotely otherwise. Every other state re-runs
        // refreshPayLayout.
        if (isNotice) {
            checkUserPayStatus();
        } else if (isVip) {
            if (AccountManager.get(context).isVip()) {
                resetPayLayout(context);
            } else {
                checkUserPayStatus();
            }
        } else {
            refreshPayLayout();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ViewGroup container = getRootContainer();
        // A showing panel was sized for the old orientation, so it is removed and rebuilt by
        // refreshPayLayout. A hidden one is simply dropped, and the next refresh builds a fresh
        // one.
        if (payLayout != null && payLayout.isShowing()) {
            payLayout.hide();
            // Removes the panel only if it is actually a child of this container.
            if (container != null && container.indexOfChild(payLayout) != -1) {
                container.removeView(payLayout);
            }
            payLayout = null;
            refreshPayLayout();
        } else {
            payLayout = null;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First evaluation once the view exists, so a blocked episode is covered immediately.
        refreshPayLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only hides the panel; nothing here shows it again on resume.
        if (payLayout != null && payLayout.isShowing()) {
            payLayout.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes to three decoded event names on every resume; onEvent dispatches on them.
        registerEvents(this, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onEvent(String eventName, Object... payload) {
        super.onEvent(eventName, payload);
        // The first name re-runs the full evaluation, and the third takes part in popup
        // arbitration only while the panel is showing and the payload carries a popup type
        // followed by a PopupCheck.
        if (eventName.equals(StringDecoder.decode(new byte[]{}))) {
            refreshPayLayout();
        } else if (eventName.equals(StringDecoder.decode(new byte[]{}))) {
            if (!CollectionUtils.contains(payload, BasePlayerEvent.DemandPopupWindows.Pay_Episode)) {
                return;
            }
        } else if (eventName.equals(StringDecoder.decode(new byte[]{})) && payLayout != null && payLayout.isShowing()
                && payload.length > 1 && payload[0] instanceof BasePlayerEvent.DemandPopupWindows
                && payload[1] instanceof BasePlayerEvent.PopupCheck) {
            BasePlayerEvent.PopupCheck priorityCheck = (BasePlayerEvent.PopupCheck) payload[1];
            BasePlayerEvent.DemandPopupWindows popupWindow = (BasePlayerEvent.DemandPopupWindows) payload[0];
            // The results list belongs to the sender's PopupCheck; this handler only appends one
            // Boolean per check and never reads the list.
            List results = priorityCheck.results;
            // 记录请求弹窗的优先级是否低于付费弹窗
            results.add(popupWindow.priority < BasePlayerEvent.DemandPopupWindows.Pay_Episode.priority);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        super.onPrepared(mediaPlayer);
        // Re-evaluates once media is prepared, so resolve params updated during loading are taken
        // into account.
        refreshPayLayout();
    }
}
