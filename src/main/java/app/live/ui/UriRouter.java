/*
 * Maps incoming uris to intents for season, episode, review detail and review index pages. Each
 * page type has a check that tests the full url against two accepted prefixes and the path against
 * a case-insensitive pattern. Each also has a builder that runs the pattern again to take the id
 * from group 1. routeUri tries the types in a fixed order and returns the first intent or null.
 * canRoute uses the same checks without building an intent.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bilibili.bangumi.ui.review.ReviewDetailActivity;
import com.bilibili.bangumi.ui.review.ReviewIndexActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 匹配 url，并且分发到相应的页面
 *
 */
public class UriRouter {

    public static final Pattern seasonIdPattern = Pattern.compile(
            StringDecoder.decode(new byte[] {}),
            Pattern.CASE_INSENSITIVE);
    public static final Pattern episodeIdPattern = Pattern.compile(
            StringDecoder.decode(new byte[] {}),
            Pattern.CASE_INSENSITIVE);
    public static final Pattern reviewDetailPattern = Pattern.compile(
            StringDecoder.decode(new byte[] {}),
            Pattern.CASE_INSENSITIVE);
    public static final Pattern reviewIndexPattern = Pattern.compile(
            StringDecoder.decode(new byte[] {}),
            Pattern.CASE_INSENSITIVE);

    /**
     * Returns 12 when BangumiUtils.hasQueryFlag is true. Otherwise it parses a query parameter and
     * uses 0 when that parameter is missing or empty. Non-numeric text makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static int parseQueryInt(Uri uri) {
        if (BangumiUtils.hasQueryFlag(uri)) return 12;
        String params = uri.getQueryParameter(StringDecoder.decode(new byte[] {}));
        return Integer.parseInt(TextUtils.isEmpty(params) ? String.valueOf(0) : params);
    }

    public static Intent routeUri(Context context, Uri uri) {
        String url = uri.toString();
        String path = uri.getPath();
        // The order sets priority: a path that matches both a season or episode pattern and a
        // review pattern is routed as season or episode.
        if (isSeasonOrEpisodeUrl(url, path)) {
            return seasonOrEpisodeIntent(context, uri);
        }
        if (isReviewDetailUrl(url, path)) {
            return reviewDetailIntent(context, uri);
        }
        if (isReviewIndexUrl(url, path)) {
            return reviewIndexIntent(context, uri);
        }
        return null;
    }

    public static boolean canRoute(String url, String path) {
        return isSeasonOrEpisodeUrl(url, path)
                || isReviewDetailUrl(url, path)
                || isReviewIndexUrl(url, path);
    }

    private static Intent seasonOrEpisodeIntent(Context context, Uri uri) {
        String path = uri.getPath();
        Matcher matcher = seasonIdPattern.matcher(path);
        // The season pattern wins over the episode pattern. If it matches but the id is empty or
        // not all digits, the result is null without trying the episode pattern.
        if (matcher.find()) {
            String id = matcher.group(1);
            return TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)
                    ? null : Router.createDetailIntentEpid(context, id, parseQueryInt(uri));
        } else {
            matcher = episodeIdPattern.matcher(path);
            if (matcher.find()) {
                String id = matcher.group(1);
                return TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)
                        ? null : Router.createEpisodeIntent(context, id, parseQueryInt(uri));
            }
        }
        return null;
    }

    private static boolean isSeasonOrEpisodeUrl(String url, String path) {
        // The prefix test uses the whole url string, scheme and host included, while the patterns
        // see only the path.
        return (url.startsWith(StringDecoder.decode(new byte[] {})) ||
                url.startsWith(StringDecoder.decode(new byte[] {})))
                && (seasonIdPattern.matcher(path).find() || episodeIdPattern.matcher(path).find());
    }

    private static Intent reviewDetailIntent(Context context, Uri uri) {
        String path = uri.getPath();
        Matcher matcher = reviewDetailPattern.matcher(path);
        if (matcher.find()) {
            String id = matcher.group(1);
            // An id of digits only can still be too large for int, for example 3000000000, and
            // then Integer.parseInt throws.
            return TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)
                    ? null : ReviewDetailActivity.createIntent(context, Integer.parseInt(id));
        }
        return null;
    }

    private static boolean isReviewDetailUrl(String url, String path) {
        return (url.startsWith(StringDecoder.decode(new byte[] {})) ||
                url.startsWith(StringDecoder.decode(new byte[] {})))
                && (reviewDetailPattern.matcher(path).find());
    }

    /**
     * No group is read, so any match on the path opens ReviewIndexActivity with no extras.
     */
    public static Intent reviewIndexIntent(Context context, Uri uri) {
        String path = uri.getPath();
        Matcher matcher = reviewIndexPattern.matcher(path);
        if (matcher.find()) {
            return new Intent(context, ReviewIndexActivity.class);
        }
        return null;
    }

    public static boolean isReviewIndexUrl(String url, String path) {
        return (url.startsWith(StringDecoder.decode(new byte[] {})) ||
                url.startsWith(StringDecoder.decode(new byte[] {})))
                && (reviewIndexPattern.matcher(path).find());
    }

}
