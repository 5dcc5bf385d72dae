/*
 * Player feature that gates one dialog choice behind login, VIP and pay checks and shows a
 * full-screen pay layout when playback is refused. On each onPrepared, findLastIndex records which
 * dialog position to watch. When that position is clicked, onDialogItemClick runs canShowPayLayout
 * and checkPlayAllowed. Only if they allow it does the click reach the superclass, and the next
 * preparation then shows a toast. showPayLayout pauses playback, attaches the layout and stores
 * its type, so onConfigurationChanged can rebuild it for the new screen. onEvent writes "1" or an
 * empty string into the player's config store, which the flag predicates also read through
 * ConfigReader.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.bilibili.lib.media.resource.MediaResource;
import com.bilibili.lib.media.resource.PlayIndex;

import java.util.ArrayList;

import tv.danmaku.biliplayer.features.toast.PlayerToast;
import tv.danmaku.biliplayer.view.PlayerCompletionPayLayout;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;
import tv.danmaku.videoplayer.basic.context.VideoViewParams;

public class PlayerPayOverlay extends BasePlayerFeature {

    /**
     * Layout types picked by checkPlayAllowed. They choose the title, button text and icon in
     * showPayLayout and the action taken in onAction.
     */
    private static final int PURCHASE_LAYOUT_TYPE_DEFAULT = 0;
    private static final int PURCHASE_LAYOUT_TYPE_PAYED = 1;
    private static final int PURCHASE_LAYOUT_TYPE_TIP = 2;
    private static final int PURCHASE_LAYOUT_TYPE_VIP = 3;
    private static final int PURCHASE_LAYOUT_TYPE_LOGIN = 4;

    /**
     * -1 means no dialog position is intercepted.
     */
    private int ignoredIndex = -1;
    /**
     * Set by an allowed click and consumed by the next onPrepared, so the toast appears once per
     * allowed switch.
     */
    private boolean showToastOnPrepare = false;
    private PlayerToast toast;
    private PlayerCompletionPayLayout payLayout;
    private long timestamp = 0;
    private int layoutType = PURCHASE_LAYOUT_TYPE_DEFAULT;

    // Stores the position, counted from the end of the list, of the entry whose path suffix matches.
    private void findLastIndex() {
        // Reset first so a resource without matching entries leaves no stale position.
        ignoredIndex = -1;
        PlayerParams params = getPlayerParams();
        if (params != null) {
            MediaResource resource = params.videoViewParams.getMediaResource();
            if (resource != null && resource.indexGroup != null) {
                ArrayList<PlayIndex> indexes = resource.indexGroup.indexes;
                if (indexes != null && !indexes.isEmpty()) {
                    int lastIndex = indexes.size() - 1;
                    // Walks from the end down, so the last write comes from the lowest matching i.
                    // For 4 entries (lastIndex 3) matching at i=3 and i=1, ignoredIndex ends as 2.
                    for (int i = lastIndex; i >= 0; i--) {
                        PlayIndex index = indexes.get(i);
                        if (!TextUtils.isEmpty(index.path)) {
                            String[] patharr = index.path.split("\\.");
                            if (patharr.length > 0) {
                                if ("".equalsIgnoreCase(patharr[patharr.length - 1])) {
                                    ignoredIndex = lastIndex - i;
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    private boolean canShowPayLayout() {
        Context ctx = getContext();
        if (ctx != null) {
            // Not logged in: a controller command is issued and false is returned. True needs a
            // logged-in VIP who is not a big VIP, and a null context also yields false.
            if (!AccountManager.get(ctx).isLoggedIn()) {
                getPlayerController().execute(200, 2336);
                return false;
            }
            boolean isBigVip = PlayerAccessHelper.isBigVip(this);
            if (!isBigVip && AccountManager.get(ctx).isVip()) {
                return true;
            }
        }
        return false;
    }

    private void showPayToast() {
        PlayerParams params = getPlayerParams();
        if (getContext() != null && params != null) {
            // The extra-params value defaults to 0, which keeps the first message.
            int type = (Integer) params.videoViewParams.getResolveParams().mExtraParams.get(StringDecoder.decode(new byte[]{}), Integer.valueOf(0));
            int resId = 2131694042;
            // Only type 2 changes the message: a VIP gets the second, otherwise a set pay flag
            // gets the third.
            if (type == 2) {
                if (AccountManager.get(getContext()).isVip()) {
                    resId = 2131694041;
                } else if (isPayFlagSet(params)) {
                    resId = 2131694039;
                }
            }
            // Kept so onConfigurationChanged can dismiss it.
            toast = ToastHelper4.show(this, Html.fromHtml(AppContextHolder.get().getString(resId)));
        }
    }

    private void openPurchasePage() {
        Activity ac = getActivity();
        if (ac != null) {
            PageLauncher.openPurchase(ac, 2360);
        }
    }

    private void openSeasonPage() {
        Activity ac = getActivity();
        if (ac != null) {
            PageLauncher.launch(ac, "1", getSeasonEpisodeKey());
        }
    }

    private String getSeasonEpisodeKey() {
        PlayerParams params = getPlayerParams();
        if (params == null || params.videoViewParams == null) {
            return "";
        }
        ResolveResourceParams resourceParams = params.videoViewParams.getResolveParams();
        // Formats as season-episode, e.g. season 12 and episode 34 give "12-34".
        return resourceParams.mSeasonId + "-" + resourceParams.mEpisodeId;
    }

    private void notifyPayStart() {
        // The event goes out at once; event 30002 is sent from a posted runnable, so it runs only
        // after the current handling finishes.
        postEvent(StringDecoder.decode(new byte[]{}), new Object[]{});
        postRunnable(new Runnable() {
            @Override
            public void run() {
                PlayerPayOverlay.this.sendEvent(30002, new Object[0]);
            }
        });
    }

    private void sendPayEvent() {
        sendEvent(30001, new Object[0]);
    }

    private void removePayLayout() {
        if (payLayout != null) {
            // Removes the layout from whatever parent it has, then from the player container if it
            // is still attached there.
            ViewGroup parent = (ViewGroup) payLayout.getParent();
            if (parent != null) {
                parent.removeView(payLayout);
            }
            ViewGroup container = getViewContainer();
            if (container != null && container.indexOfChild(payLayout) >= 0) {
                container.removeView(payLayout);
            }
        }
    }

    private void showPayLayout(Context context, final ViewGroup container, final int type) {
        int titleResId = 2131689519;
        int btnResId;
        switch (type) {
            case PURCHASE_LAYOUT_TYPE_PAYED:
                btnResId = 2131689521;
                titleResId = 2131689518;
                break;
            case PURCHASE_LAYOUT_TYPE_TIP:
                btnResId = 2131689525;
                break;
            case PURCHASE_LAYOUT_TYPE_VIP:
                btnResId = 2131689526;
                titleResId = 2131689520;
                break;
            case PURCHASE_LAYOUT_TYPE_LOGIN:
                btnResId = 2131689524;
                break;
            default:
                btnResId = 2131689526;
                titleResId = 2131689520;
                break;
        }
        // Index 0 becomes the button margin, index 1 the button height.
        int[] padding = new int[]{(int) context.getResources().getDimension(2131165938), (int) context.getResources().getDimension(2131165766)};
        // Unit 1 is COMPLEX_UNIT_DIP, so -5dp is converted to pixels, e.g. -15px at density 3.
        final int marginSize = (int) TypedValue.applyDimension(1, -5.0f, context.getResources().getDisplayMetrics());
        // The login layout hides the guide panel and gets an empty guide text below.
        final boolean showPanel = type != PURCHASE_LAYOUT_TYPE_LOGIN;
        // Built only when absent, so title, icon, button and the callback's captured type come
        // from the first build. hidePayLayout and onConfigurationChanged null the field so the
        // next call rebuilds.
        if (payLayout == null) {
            payLayout = PlayerCompletionPayLayout.create(context, container).setIcon(type == PURCHASE_LAYOUT_TYPE_LOGIN ? 2131233492 : 2131234040).setTitle(titleResId).setButtonBackground(2131235104).setButtonSize(ViewGroup.LayoutParams.WRAP_CONTENT, padding[1]).setButtonMargin(padding[0]).setButtonText(btnResId).setShowGuide(showPanel).setOffset(marginSize).setCallback(new PlayerCompletionPayLayout.Callback() {
                @Override
                public void onClose() {
                    PlayerPayOverlay.this.hidePayLayout();
                    PlayerPayOverlay.this.resumePlayback();
                }

                @Override
                public void onAction() {
                    // Does nothing without params or an activity. Every branch hides the layout
                    // before acting, so the chosen action runs with the overlay gone.
                    if (PlayerPayOverlay.this.getPlayerParams() != null && PlayerPayOverlay.this.getActivity() != null) {
                        switch (type) {
                            case PlayerPayOverlay.PURCHASE_LAYOUT_TYPE_PAYED:
                                PlayerPayOverlay.this.hidePayLayout();
                                PlayerPayOverlay.this.notifyPayStart();
                                return;
                            case PlayerPayOverlay.PURCHASE_LAYOUT_TYPE_TIP:
                                PlayerPayOverlay.this.hidePayLayout();
                                PlayerPayOverlay.this.sendPayEvent();
                                return;
                            case PlayerPayOverlay.PURCHASE_LAYOUT_TYPE_VIP:
                                PlayerPayOverlay.this.hidePayLayout();
                                PlayerPayOverlay.this.openSeasonPage();
                                return;
                            case PlayerPayOverlay.PURCHASE_LAYOUT_TYPE_LOGIN:
                                PlayerPayOverlay.this.hidePayLayout();
                                PlayerPayOverlay.this.sendPayEvent();
                                return;
                            default:
                                PlayerPayOverlay.this.hidePayLayout();
                                PlayerPayOverlay.this.openPurchasePage();
                                return;
                        }
                    }
                }

                @Override
                public void onPurchase() {
                    PlayerPayOverlay.this.hidePayLayout();
                    PlayerPayOverlay.this.openPurchasePage();
                }
            });
        }
        hideMediaControllers();
        if (isPlaying()) {
            pause();
        }
        // A View can have one parent only; addView would throw if it were still attached
        // elsewhere.
        if (payLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) payLayout.getParent()).removeView(payLayout);
        }
        // -1 by -1 is MATCH_PARENT for both dimensions, covering the whole player.
        container.addView(payLayout, -1, -1);
        if (!showPanel) {
            payLayout.setGuideText("", true);
        } else {
            payLayout.setGuideText(Html.fromHtml(context.getString(2131689530)), true);
        }
        // Stored so a configuration change can rebuild the same layout type.
        layoutType = type;
        // Paired with the false posted by hidePayLayout.
        postEvent(StringDecoder.decode(new byte[]{}), Boolean.valueOf(true));
    }

    private boolean isPaidFlagged(@NonNull PlayerParams params) {
        // Unlike the other predicates, this one reads with a "0" default; non-season params are
        // always false.
        return params.isSeason() && "1".equals(ConfigReader.from(params).get(StringDecoder.decode(new byte[]{}), "0")) ? true : false;
    }

    // Returns true when playback may go on; otherwise shows the matching pay layout.
    private boolean checkPlayAllowed(PlayerParams params, int extraType, boolean checkVip) {
        // checkVip carries canShowPayLayout's result; a logged-in, non-big VIP skips every check.
        if (checkVip) {
            return true;
        }
        // All flags are read before the switch, even for the branches that return early.
        boolean payFlag = isPayFlagSet(params);
        boolean paidFlag = isPaidFlagged(params);
        boolean trialAvailable = isTrialAvailable(params);
        boolean blockedByPay = isBlockedByPay(params);
        boolean previewAllowed = isPreviewAllowed(params);
        boolean onlyVip = isOnlyVip(params);
        ActivityHelper.check(getActivity());
        boolean allowed;
        // Types 2, 6 and 7 set allowed to true and 8 and 9 to false; both groups continue to the
        // flag checks, where allowed only decides between layouts 2 and 4. Type 12 depends solely
        // on the blocked flag, and any other type is refused without showing a layout.
        switch (extraType) {
            case 2:
            case 6:
            case 7:
                allowed = true;
                break;
            case 8:
            case 9:
                allowed = false;
                break;
            case 12:
                if (blockedByPay) {
                    return true;
                }
                showPayLayout(getContext(), getViewContainer(), 2);
                return false;
            default:
                return false;
        }

        // A pay flag or trial flag lets playback go on whatever the type.
        if (payFlag || trialAvailable) {
            return true;
        }
        // Priority order: paid (layout 1), VIP-only (3), preview (2, or 4 when not allowed), then
        // VIP (3) as the fallback. For example, type 8 with only the preview flag set shows the
        // login layout.
        if (paidFlag) {
            showPayLayout(getContext(), getViewContainer(), 1);
        } else if (onlyVip) {
            showPayLayout(getContext(), getViewContainer(), 3);
        } else if (previewAllowed) {
            showPayLayout(getContext(), getViewContainer(), allowed ? 2 : 4);
        } else {
            showPayLayout(getContext(), getViewContainer(), 3);
        }
        return false;
    }

    private boolean isPayFlagSet(@NonNull PlayerParams params) {
        ConfigReader reader = ConfigReader.from(params);
        return params.isSeason() && "1".equals(reader.get(StringDecoder.decode(new byte[]{}), "")) ? true : false;
    }

    private boolean isPreviewAllowed(PlayerParams params) {
        ConfigReader reader = ConfigReader.from(params);
        return params.isSeason() && "1".equals(reader.get(StringDecoder.decode(new byte[]{}), "0")) ? true : false;
    }

    private boolean isTrialAvailable(PlayerParams params) {
        ConfigReader reader = ConfigReader.from(params);
        return params.isSeason() && "1".equals(reader.get(StringDecoder.decode(new byte[]{}), "")) ? true : false;
    }

    private boolean isBlockedByPay(PlayerParams params) {
        ConfigReader reader = ConfigReader.from(params);
        return params.isSeason() && "1".equals(reader.get(StringDecoder.decode(new byte[]{}), "")) ? true : false;
    }

    private boolean isOnlyVip(PlayerParams params) {
        ConfigReader reader = ConfigReader.from(params);
        return params.isSeason() && "1".equals(reader.get(StringDecoder.decode(new byte[]{}), "")) ? true : false;
    }

    @Override
    protected void onDialogItemClick(int position, CharSequence[] items, int code) {
        // Only the position recorded by findLastIndex is intercepted; every other click goes
        // straight to the superclass.
        if (ignoredIndex == position) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            // A logged-out user only triggers an event; the click is swallowed.
            if (!AccountManager.get(context).isLoggedIn()) {
                postEvent(StringDecoder.decode(new byte[]{}), new Object[]{});
                return;
            }
            PlayerParams params = getPlayerParams();
            if (params == null) {
                return;
            }
            boolean canPlay = canShowPayLayout();
            boolean isSuccess = true;
            // Non-season params skip the checks and are allowed.
            if (params.isSeason()) {
                VideoViewParams videoParams = params.videoViewParams;
                int extraType = 0;

                if (videoParams != null) {
                    extraType = (Integer) videoParams.getResolveParams().mExtraParams.get(StringDecoder.decode(new byte[]{}), Integer.valueOf(0));
                }

                isSuccess = checkPlayAllowed(params, extraType, canPlay);
            }
            if (!isSuccess) {
                return;
            }
            // Set before the superclass handles the click, so the preparation it triggers shows
            // the toast.
            showToastOnPrepare = true;
        }
        super.onDialogItemClick(position, items, code);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Orientation 2 is ORIENTATION_LANDSCAPE; the toast is dismissed on any other orientation.
        if (config.orientation != 2 && toast != null) {
            ToastHelper4.dismiss(this, toast);
            toast = null;
        }

        ViewGroup container = getViewContainer();
        if (payLayout != null && payLayout.isShowing()) {
            payLayout.dismiss();
            if (container != null && container.indexOfChild(payLayout) != -1) {
                container.removeView(payLayout);
            }

            // Nulled so showPayLayout rebuilds the layout with resources and sizes for the new
            // configuration and the stored type.
            payLayout = null;
            showPayLayout(getActivity(), container, layoutType);
        }
    }

    @Override
    public void initEventKeys() {
        super.initEventKeys();
        // Four keys are registered; onEvent handles them.
        String[] eventKeys = new String[]{StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})};
        registerEvents(this, eventKeys);
    }

    protected void hidePayLayout() {
        // The false event is posted even when no layout is showing.
        postEvent(StringDecoder.decode(new byte[]{}), new Object[]{Boolean.valueOf(false)});
        if (payLayout != null && payLayout.isShowing()) {
            payLayout.dismiss();
            removePayLayout();
            // Dropped so the next showPayLayout builds a fresh layout and callback for its type.
            payLayout = null;
        }
    }

    @Override
    public void onEvent(String event, Object... args) {
        boolean validResponse;
        // The superclass sees every event before this class matches it.
        super.onEvent(event, args);
        // This key hides the layout. Each of the other three keys stores a flag and returns.
        if (StringDecoder.decode(new byte[]{}).equals(event)) {
            hidePayLayout();
        } else {
            if (StringDecoder.decode(new byte[]{}).equals(event)) {
                if (args.length > 0) {
                    // A true first argument or no arguments stores "1". Any other first argument,
                    // including false or a non-Boolean, stores an empty string.
                    validResponse = Boolean.TRUE.equals(args[0]);
                }
                else {
                    validResponse = true;
                }

                ConfigReader reader = ConfigReader.from(getPlayerParams());
                String key = StringDecoder.decode(new byte[]{});
                String value = validResponse ? "1" : "";

                reader.put(key, value);
                return;
            }

            if (StringDecoder.decode(new byte[]{}).equals(event)) {
                if (args.length > 0) {
                    validResponse = Boolean.TRUE.equals(args[0]);
                }
                else {
                    validResponse = true;
                }

                ConfigReader reader = ConfigReader.from(getPlayerParams());
                String key = StringDecoder.decode(new byte[]{});
                String value = validResponse ? "1" : "";

                reader.put(key, value);
                return;
            }

            if (StringDecoder.decode(new byte[]{}).equals(event)) {
                if (args.length > 0) {
                    validResponse = Boolean.TRUE.equals(args[0]);
                }
                else {
                    validResponse = true;
                }

                ConfigReader reader = ConfigReader.from(getPlayerParams());
                String key = StringDecoder.decode(new byte[]{});
                String value = validResponse ? "1" : "";

                reader.put(key, value);
                return;
            }
        }
    }

    @Override
    public void onPrepared(IMediaPlayer player) {
        super.onPrepared(player);
        // Recomputed on each preparation from the resource that was just prepared.
        findLastIndex();
        if (showToastOnPrepare) {
            showPayToast();
            showToastOnPrepare = false;
        }
    }
}
