/*
 * Gathers stateless helpers for the bangumi screens: pixel conversion, tinted vectors, typed view
 * lookup, episode and season labels, scroll-to-top, image loading, account queries, a stored tip
 * flag and API error routing. Most label methods share one flow. A finished show uses its total
 * count, an index of "-1" gives an empty string, and otherwise the index goes through
 * formatIndexText, whose format depends on whether matchesPattern accepts the text. Image helpers
 * turn dp sizes into pixels and pass a resized URL or a Fresco request to the loaders. Account
 * helpers ask AccountManager on every call and keep no state.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bangumi.api.BangumiBrief;
import com.bilibili.bangumi.api.BangumiBriefPlus;
import com.bilibili.bangumi.api.BiliBangumiSeason;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.drawee.view.StaticImageView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.regex.Pattern;

public class BangumiUtils {

    private static final String stringOne;
    private static final String stringTwo;

    /**
     * Rounds by adding 0.5 before truncating, so 10dp at density 1.5 gives 15.5 and then 15.
     * Negative results truncate toward zero, so -10dp gives -14.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    /**
     * The tint color comes from ColorUtils3.getThemeColor for colorId, and the same drawable is
     * returned after tinting.
     */
    public static VectorDrawableCompat getTintedVector(Context context, int vectorResId, int colorId) {
        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(context.getResources(), vectorResId, null);
        DrawableTint.tint(vectorDrawable, ColorUtils3.getThemeColor(context, colorId));
        return vectorDrawable;
    }

    /**
     * The unchecked cast lets callers assign the result to any View subtype. A wrong type fails
     * with ClassCastException at the caller's assignment, and a missing id returns null.
     */
    @CheckResult
    public static <T extends View> T findActivityView(@NonNull Activity activity, @IdRes int id) {
        return (T) activity.findViewById(id);
    }

    @CheckResult
    public static <T extends View> T findChildView(@NonNull View root, @IdRes int id) {
        return (T) root.findViewById(id);
    }

    /**
     * Codes 1 to 5 each map to a string resource; any other code returns an empty string without
     * touching resources.
     */
    public static String getSeasonStatusText(Context context, int status) {
        int resId;
        switch (status) {
            case 1:
                resId = 2131690261;
                break;
            case 2:
                resId = 2131690265;
                break;
            case 3:
                resId = 2131690263;
                break;
            case 4:
                resId = 2131690264;
                break;
            case 5:
                resId = 2131690266;
                break;
            default:
                return "";
        }
        return context.getResources().getString(resId);
    }

    /**
     * Prepends a resource string to the label from formatEpisodeLabel.
     */
    public static String getEpisodeText(Context context, String showText, boolean fullText) {
        String prefix = context.getResources().getString(2131689987);
        return prefix + formatEpisodeLabel(showText, fullText);
    }

    /**
     * A null season gives an empty string. A finished season formats mTotalEP with a format chosen
     * by fullText. An unfinished season with last index "-1" gives an empty string; any other
     * index goes through formatIndexText.
     */
    public static String getSeasonTotalText(BiliBangumiSeason season, boolean fullText) {
        if (season == null) {
            return "";
        }
        if (season.mIsFinished) {
            return fullText ? String.format(StringDecoder.decode(new byte[]{}), season.mTotalEP) : String.format("", season.mTotalEP);
        }
        if ("-1".equals(season.mLastEPIndex)) {
            return "";
        }
        return formatIndexText(season.mLastEPIndex, fullText);
    }

    /**
     * Unlike getSeasonTotalText, there is no fullText choice here: a finished show always uses the
     * decoded format, and other indexes use the short form of formatIndexText.
     */
    public static String getBriefPlusStatus(BangumiBriefPlus bangumiBriefPlus) {
        if (bangumiBriefPlus == null) {
            return "";
        }

        if (bangumiBriefPlus.isFinish) {
            return String.format(StringDecoder.decode(new byte[]{}), bangumiBriefPlus.totalCount);
        } else if ("-1".equals(bangumiBriefPlus.newestIndex)) {
            return "";
        } else {
            return formatIndexText(bangumiBriefPlus.newestIndex);
        }
    }

    /**
     * A finished show returns its bare total count, so 12 becomes "12". A show with isStarted 1
     * returns its formatted newest index unless that index is "-1", and any other isStarted value
     * gives an empty string.
     */
    public static String getBriefStatus(BangumiBrief bangumiBrief) {
        if (bangumiBrief == null) {
            return "";
        }

        if (bangumiBrief.isFinish) {
            return bangumiBrief.totalCount + "";
        } else if (bangumiBrief.isStarted == 1) {
            String newestIndex = bangumiBrief.newestIndex;
            if ("-1".equals(newestIndex)) {
                return "";
            } else {
                return formatIndexText(newestIndex, false);
            }
        } else {
            // 未开播
            return "";
        }
    }

    /**
     * Follows the same rules as getBriefStatus, using the season's fields and passing fullText on
     * to formatIndexText.
     */
    public static String getSeasonStatus(BiliBangumiSeason season, boolean fullText) {
        if (season == null) {
            return "";
        }

        if (season != null && season.mIsFinished) {
            return fullText ? season.mTotalEP + "" : season.mTotalEP + "";
        } else if (season.mIsStarted == 1) {
            String ep = season.mLastEPIndex;
            if ("-1".equals(ep)) {
                return "";
            } else {
                return formatIndexText(ep, fullText);
            }
        } else {
            // 未开播
            return "";
        }
    }

    public static String formatEpisodeLabel(String episode) {
        return formatEpisodeLabel(episode, false);
    }

    /**
     * Only text accepted by matchesPattern is reformatted; anything else comes back unchanged.
     */
    public static String formatEpisodeLabel(String episode, boolean fullText) {
        if (matchesPattern(episode)) {
            episode = String.format(fullText ? StringDecoder.decode(new byte[]{}) : "", episode);
        }
        return episode;
    }

    public static String formatIndexText(String indexShow) {
        return formatIndexText(indexShow, false);
    }

    /**
     * Both paths format the text. The pattern test chooses between two pairs of formats, and
     * fullText chooses within the pair.
     */
    public static String formatIndexText(String indexShow, boolean fullText) {
        if (matchesPattern(indexShow)) {
            return String.format(fullText ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), indexShow);
        }
        return String.format(fullText ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), indexShow);
    }

    /**
     * A negative threshold jumps straight to the top with no animation. Otherwise, when the first
     * attached child is past threshold, the list first jumps to threshold, then the smooth scroll
     * runs from the view's queue. For example, with threshold 10 and row 50 on top, the list jumps
     * to 10 and animates to 0.
     */
    public static void smoothScrollToTop(final RecyclerView recyclerView, int threshold) {
        if (recyclerView == null) {
            return;
        }
        if (threshold < 0) {
            recyclerView.scrollToPosition(0);
            return;
        }
        // jump near the top first so the smooth scroll stays short
        if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > threshold) {
            recyclerView.scrollToPosition(threshold);
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    public static void loadImageRes(ImageView view, int resId) {
        ImageLoader2.getInstance().displayResource(resId, view);
    }

    public static void loadImage(String url, ImageView view) {
        ImageLoader2.getInstance().displayUri(url, view);
    }

    /**
     * Uses the same rounding as dpToPx, with the density passed in.
     */
    private static int scaleDimension(int size, float density) {
        return (int) (size * density + 0.5F);
    }

    /**
     * Displays a size-limited URL built from the original by ImageResizer and ImageRequestFactory,
     * not the original URL.
     */
    private static void loadResizedImage(ImageView imageView, String url, int width, int height) {
        String resizedUrl = ImageRequestFactory.getInstance().createUrl(
                ImageResizer.ImageResizeBuilder.build(url, width, height, true));
        ImageLoader2.getInstance().displayUri(resizedUrl, imageView);
    }

    /**
     * 尺寸120dp*160dp
     */
    public static void loadThumbnail(Context context, ImageView view, String url) {
        // Without a context the density falls back to 2, so the request is 240 by 320 pixels.
        float density = context == null ? 2f : context.getResources().getDisplayMetrics().density;
        loadResizedImage(view, url, scaleDimension(120, density), scaleDimension(160, density));
    }

    /**
     * 尺寸320dp*100dp
     */
    public static void loadBannerImage(Context context, ImageView view, String url) {
        float density = context == null ? 2f : context.getResources().getDisplayMetrics().density;
        // The density is capped at 2, so even on denser screens the banner is requested at no more
        // than 640 by 200 pixels.
        loadResizedImage(view, url, scaleDimension(320, Math.min(2f, density)), scaleDimension(100, Math.min(2f, density)));
    }

    /**
     * 尺寸120dp*75dp
     */
    public static void loadWideThumbnail(Context context, ImageView view, String url) {
        float density = context == null ? 2f : context.getResources().getDisplayMetrics().density;
        // At density 3 this asks for 360 by 225 pixels.
        loadResizedImage(view, url, scaleDimension(120, density), scaleDimension(75, density));
    }

    /**
     * 尺寸60dp*60dp
     */
    public static void loadSmallThumbnail(Context context, ImageView view, String url) {
        float density = context == null ? 2f : context.getResources().getDisplayMetrics().density;
        loadResizedImage(view, url, scaleDimension(60, density), scaleDimension(60, density));
    }

    /**
     * The new controller is built on top of the view's current one. Any exception, for example
     * from parsing the uri, is reported and not thrown.
     */
    public static void loadFrescoImage(String uri, GenericDraweeView view, int w, int h) {
        try {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                    .setResizeOptions(new ImageResizeOptions(w, h))
                    .build();
            ImageControllerBuilder builder = ControllerBuilderFactory.getInstance().createBuilder(view.getController());
            DraweeController controller = builder.setImageRequest(imageRequest).build();
            view.setController(controller);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Uses the view's getBestUri result and falls back to the given url when that result is null
     * or empty.
     */
    public static void loadStaticImage(String url, StaticImageView view, int w, int h) {
        String bestUri = view.getBestUri(url);
        if (TextUtils.isEmpty(bestUri)) {
            BangumiUtils.loadFrescoImage(url, view, w, h);
        } else {
            BangumiUtils.loadFrescoImage(bestUri, view, w, h);
        }
    }

    /**
     * The pattern is compiled again on every call and must match the whole text. A null episode
     * throws NullPointerException from the matcher.
     */
    public static boolean matchesPattern(String episode) {
        return Pattern.compile(StringDecoder.decode(new byte[]{})).matcher(episode).matches();
    }

    public static String getFollowCountText(Context context) {
        return String.valueOf(getFollowCount(context));
    }

    public static String getSeasonTitle(Context context) {
        UserInfo userInfo = AccountManager.get(context).getUserInfo();
        if (userInfo == null) {
            return "";
        }
        return userInfo.title;
    }

    public static String getSeasonSubtitle(Context context) {
        UserInfo userInfo = AccountManager.get(context).getUserInfo();
        if (userInfo == null) {
            return "";
        }
        return userInfo.subtitle;
    }

    public static long getFollowCount(Context context) {
        return AccountManager.get(context).getFollowCount();
    }

    /**
     * Returns 0 when there is no user info or no vip info.
     */
    public static int getSeasonTypeId(Context context) {
        UserInfo userInfo = AccountManager.get(context).getUserInfo();
        int typeId = 0;
        if (userInfo != null && userInfo.vipInfo != null) {
            typeId = userInfo.vipInfo.type;
        }
        return typeId;
    }

    public static boolean isLoggedIn(Context context) {
        return AccountManager.get(context).isLogin();
    }

    public static boolean isFollowing(Context context) {
        return AccountManager.get(context).isFollowing();
    }

    /**
     * Reads an int from a named preferences file through the application context. A missing key
     * defaults to 2, so only a stored 1 counts as shown.
     */
    public static boolean isTipShown(Context context) {
        SharedPreferences prefs = PrefsHelper2.getPrefs(context.getApplicationContext(), StringDecoder.decode(new byte[]{}));
        int isTipShow = prefs.getInt(StringDecoder.decode(new byte[]{}), 2);
        return isTipShow == 1;
    }

    /**
     * Only a BiliApiException with code 61001 or 61002, with an Activity as context, is handled,
     * by opening a page with the code and message. It then returns true; every other case,
     * including a null error, returns false.
     */
    public static boolean handleApiError(Context context, @Nullable Throwable error) {
        if (context instanceof Activity && error instanceof BiliApiException) {
            BiliApiException apiException = (BiliApiException) error;
            if (apiException.mCode == 61001 || apiException.mCode == 61002) {
                Router.openPageFromActivity((Activity) context, apiException.mCode, apiException.getMessage());
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the decoded query parameter is exactly "1"; a missing parameter or a null uri
     * gives false.
     */
    public static boolean hasQueryFlag(Uri uri) {
        if (uri != null) {
            String flag = uri.getQueryParameter(StringDecoder.decode(new byte[]{}));
            return !TextUtils.isEmpty(flag) && "1".equals(flag);
        }
        return false;
    }

    /**
     * Maps a null user name to an empty string.
     */
    public static String getUserName(Context context) {
        String userName = AccountManager.get(context).getUserName();
        return userName == null ? "" : userName;
    }

    static {
        stringOne = StringDecoder.decode(new byte[]{});
        stringTwo = StringDecoder.decode(new byte[]{});
    }
}
