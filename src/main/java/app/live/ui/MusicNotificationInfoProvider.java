/*
 * Supplies a background music service with what it shows for the current item: media info, a
 * formatted notification title, a notification style and a callback. Every value comes from the
 * PlayerParams given at construction, read either through a ConfigReader under decoded keys or
 * directly from the video params' resolve parameters. Strings are resolved through the application
 * context, so no activity is needed.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;

import java.text.MessageFormat;

import tv.danmaku.bili.ui.player.notification.BackgroundMusicService;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public abstract class MusicNotificationInfoProvider implements BackgroundMusicService.InfoProvider {
    /**
     * Only getCurrentPageIndex checks this and its videoParams for null; the other getters expect
     * both to be set.
     */
    private PlayerParams playerParams;

    public MusicNotificationInfoProvider(PlayerParams playerParams) {
        this.playerParams = playerParams;
    }

    private String getString2(int resId) {
        return getAppContext().getString(resId);
    }

    /**
     * Returns an empty string instead of throwing when the pattern or arguments are rejected, so a
     * bad resource string yields a blank title.
     */
    private String formatMessage(String pattern, Object[] args) {
        try {
            MessageFormat messageFormat = new MessageFormat(pattern);
            String str = messageFormat.format(args);
            return str;
        } catch (Exception e) {
            // invalid pattern or arguments
        }
        return "";
    }

    private Context getAppContext() {
        return AppContextHolder.getApplication().getApplicationContext();
    }

    /**
     * Builds a new MediaInfo2 on each call: title, author and cover URL come from the config with
     * an empty-string default, while avid and page come from the current resolve params, which
     * must be non-null.
     */
    public MediaInfo2 getMediaInfo() {
        MediaInfo2 mediaInfo = new MediaInfo2();
        ConfigReader configReader = ConfigReader.of(playerParams);
        ResolveResourceParams params = playerParams.videoParams.getCurrentResolveParams();

        String title = (String) configReader.get(StringDecoder.decode(new byte[]{}), (Object) "");
        String author = (String) configReader.get(StringDecoder.decode(new byte[]{}), (Object) "");

        mediaInfo.title = title;
        mediaInfo.author = author;

        mediaInfo.coverUrl = (String) configReader.get(StringDecoder.decode(new byte[]{}), (Object) "");
        mediaInfo.avid = params.mAvid;
        mediaInfo.page = params.mPage;
        return mediaInfo;
    }

    /**
     * Finds the current resolve params in the full list by comparing mPage, not identity; for
     * pages 1, 2, 3 with current page 2 it returns 1. A missing list, missing params or no match
     * all return 0, the same as the first entry.
     */
    public int getCurrentPageIndex() {
        if (playerParams != null && playerParams.videoParams != null) {
            ResolveResourceParams[] allParams = playerParams.videoParams.getAllResolveParams();
            if (allParams != null) {
                ResolveResourceParams current = playerParams.videoParams.getCurrentResolveParams();
                int length = allParams.length;
                for (int i = 0; i < length; i++) {
                    if (allParams[i].mPage == current.mPage) {
                        return i;
                    }
                }
                return 0;
            }
        }
        return 0;
    }

    /**
     * Fills six MessageFormat arguments: one-based page number, page count, special-mode flag,
     * source-type label, has-name flag and the name; the local i is reused and changes meaning
     * between slots.
     */
    public String getNotificationTitle() {
        int i = getCurrentPageIndex();
        PlayerParams params = playerParams;
        ConfigReader configReader = ConfigReader.of(playerParams);
        ResolveResourceParams[] allParams = params.videoParams.getAllResolveParams();
        String name = (String) configReader.get(StringDecoder.decode(new byte[]{}), (Object) "");
        if (name == null) {
            name = "";
        }
        Object[] args = new Object[6];
        // Index 1 of three pages gives 2 here and 3 in args[1].
        args[0] = i + 1;
        if (allParams == null) {
            i = 1;
        } else {
            i = allParams.length;
        }
        // A null list counts as one page and an empty array is raised to one by max, so the count
        // is never below 1.
        args[1] = Math.max(i, 1);
        if (params.isSpecialMode()) {
            i = 1;
        } else {
            i = 0;
        }
        args[2] = Integer.valueOf(i);
        // Uses the same source-type-to-label mapping that MusicPlayerPresenter uses for its toast.
        args[3] = getString2(MusicPlayerPresenter.getErrorStringRes(getSourceType()));
        if (!TextUtils.isEmpty(name)) {
            i = 1;
        } else {
            i = 0;
        }
        args[4] = Integer.valueOf(i);
        args[5] = name;

        return formatMessage(getString2(2131693675), args);
    }

    public int getSourceType() {
        return playerParams.videoParams.sourceType;
    }

    /**
     * Style type falls back to 0 when the config has no value; the theme color is looked up from
     * the application context with a fixed constant argument.
     */
    public NotificationStyle buildNotificationStyle() {
        NotificationStyle notificationStyle = new NotificationStyle();
        Context context = getAppContext();
        notificationStyle.styleType = (Integer) ConfigReader.of(playerParams).get(StringDecoder.decode(new byte[]{}), (Object) Integer.valueOf(0));
        notificationStyle.themeColor = ThemeUtils.getThemeColor(context, -298343);

        return notificationStyle;
    }

    /**
     * Each call creates a new EmptyPlaybackReporter, so reports from the notification are dropped.
     */
    public NotificationCallback getNotificationCallback() {
        return new EmptyPlaybackReporter();
    }
}
