/*
 * Each overload reads a badge string from a season, brief, category entry or episode and funnels
 * it into bindStatus, the only method that touches the view.
 */
package app.live.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiBrief;
import com.bilibili.bangumi.api.BangumiCategoryIndex;
import com.bilibili.bangumi.api.uniform.BangumiUniformEpisode;
import com.bilibili.bangumi.api.uniform.BangumiUniformSimpleSeason;

/**
 * Shows a series' or an episode's badge (e.g. "members only") on its badge view, and hides the view
 * when there is no badge.
 */
public final class BadgeBinder {
    private BadgeBinder() {
    }

    /** Shows the badge text; answers whether a badge is shown. */
    public static boolean bindStatus(TextView view, int seasonStatus, String badge) {
        // Null and empty both count as no badge; the text is then set to empty, so a reused view
        // does not keep a previous badge.
        boolean shown = !TextUtils.isEmpty(badge);
        view.setText(shown ? badge : "");
        // GONE rather than INVISIBLE, so an absent badge takes no room in the layout.
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        return shown;
    }

    public static void bindBadge(TextView view, int seasonStatus, String badge) {
        bindStatus(view, seasonStatus, badge);
    }

    public static void bindBadge(TextView view, BangumiUniformSimpleSeason season) {
        bindStatus(view, season.seasonStatus, season.badge);
    }

    public static void bindBadge(TextView view, BangumiBrief brief) {
        bindStatus(view, brief.seasonStatus, brief.badge);
    }

    public static void bind(TextView view, BangumiUniformSimpleSeason season) {
        bindBadge(view, season);
    }

    public static void bind(TextView view, BangumiBrief brief) {
        bindBadge(view, brief);
    }

    public static void bind(TextView view, BangumiCategoryIndex.Bangumi bangumi) {
        bindStatus(view, bangumi.seasonStatus, bangumi.badge);
    }

    /**
     * Unlike the bind overloads, this one reports whether the episode's badge ended up shown.
     */
    public static boolean isBadgeShown(TextView view, BangumiUniformEpisode episode) {
        return bindStatus(view, episode.status, episode.badge);
    }
}
