package app.live.ui;

import android.os.Bundle;

import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

/**
 * Reads the texts shown for what the player plays (title, subtitle, page title, live info) from
 * the player's params; the title, subtitle and info are kept in the resolve params' extras.
 */
public class TextFormatter {
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_INFO = "info";

    protected final PlayerParams params;
    protected final Bundle values = new Bundle();

    public TextFormatter(PlayerParams params) {
        this.params = params;
    }

    private ResolveResourceParams resolveParams() {
        if (params == null || params.videoParams == null) {
            return null;
        }
        return params.videoParams.getResolveParams();
    }

    private String extra(String key) {
        ResolveResourceParams resolve = resolveParams();
        return resolve == null ? "" : String.valueOf(resolve.mExtraParams.get(key, ""));
    }

    public String getTitle() {
        return extra(KEY_TITLE);
    }

    public String getSubtitle() {
        return extra(KEY_SUBTITLE);
    }

    public String getInfoText() {
        return extra(KEY_INFO);
    }

    public String getPageTitle() {
        ResolveResourceParams resolve = resolveParams();
        return resolve == null ? null : resolve.mPageTitle;
    }
}
