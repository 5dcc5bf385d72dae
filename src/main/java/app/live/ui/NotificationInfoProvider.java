/*
 * Builds notification content for background playback from PlayerParams: title texts, the current
 * page index, the subtitle, the style and a URL helper. Concrete subclasses complete the
 * NotificationDelegate.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;

import tv.danmaku.bili.ui.player.notification.BackgroundMusicService;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public abstract class NotificationInfoProvider implements BackgroundMusicService.NotificationDelegate {
    private PlayerParams params;

    public NotificationInfoProvider(PlayerParams params) {
        this.params = params;
    }

    /**
     * Formats a string resource that has a single argument, using the application context.
     */
    private String formatString(int id, String text) {
        return getAppContext().getString(id, new Object[] { text });
    }

    private Context getAppContext() {
        return AppContextHolder.getApplication().getApplicationContext();
    }

    /**
     * Needs params and its videoParams to be non-null. The titles come from TextFormatter, and
     * avid and page come from the current resolve params.
     */
    public MediaInfo2 buildNotificationInfo() {
        MediaInfo2 info = new MediaInfo2();
        TextFormatter formatter = new TextFormatter(params);
        ResolveResourceParams resource = params.videoParams.getResolveParams();

        String title = formatter.getTitle();
        String subtitle = formatter.getSubtitle();
        info.title = title;
        info.subtitle = subtitle;
        info.pageTitle = formatter.getPageTitle();

        info.avid = resource.mAvid;
        info.page = resource.mPage;

        return info;
    }

    /**
     * Returns the index of the first source whose mPage equals the current page. If nothing
     * matches, or params or the source list is null, it returns 0, so 0 cannot tell "first page"
     * from "not found". For example, pages [1, 3, 5] with the current page 5 gives 2.
     */
    public int getCurrentIndex() {
        if (params != null && params.videoParams != null) {
            ResolveResourceParams[] sources = params.videoParams.getAllResolveParams();

            if (sources != null) {
                ResolveResourceParams local = params.videoParams.getResolveParams();
                int count = sources.length;
                int x = 0;
                while (x < count) {
                    if (sources[x].mPage == local.mPage) {
                        return x;
                    }
                    x++;
                }
                x = 0;
                return x;
            }
        }
        return 0;
    }

    /**
     * A null or empty page title is replaced with "" so the format argument is never null.
     */
    public String getSubtitle() {
        TextFormatter formatter = new TextFormatter(params);
        String video = formatter.getPageTitle();
        if (TextUtils.isEmpty(video)) {
            video = "";
        }
        return formatString(R.string.notification_subtitle_part, video);
    }

    public int getPriority() {
        return -1;
    }

    public NotificationStyle getNotificationStyle() {
        NotificationStyle style = new NotificationStyle();
        Context context = getAppContext();
        style.icon = NotificationResources.Icons.smallIcon(context);
        style.color = ColorUtils3.themeColor(context, -298343);
        return style;
    }

    /**
     * Returns a new UrlOpener on each call.
     */
    public NotificationCallback createHelper() {
        return new UrlOpener();
    }
}
