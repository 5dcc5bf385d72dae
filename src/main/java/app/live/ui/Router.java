/*
 * Static entry points that turn navigation requests into Router3 events. Each method takes an
 * event builder from Router3.getInstance().with(...), fills it with int, string, boolean, long or
 * Bundle extras under keys that are mostly produced by StringDecoder.decode, and then does one of
 * two things: it open()s a route, optionally with a forResult request code, or it call()s a route
 * and casts the returned object. Many thin wrappers fix some arguments and delegate to general
 * methods such as openUriWithOffset, openIndexFilterWithFlag, openPageWithBundle and
 * openPageWithBundleFlag. isHostPackage compares the running package name and chooses between two
 * routes, or between two ways of passing the same data, so the same call can behave differently
 * depending on the app it runs in. A few methods skip routing and return an explicit Intent for
 * BangumiDetailActivity that the caller must start; the class keeps no mutable state.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bilibili.bangumi.api.BangumiHome.HomeSection;
import com.bilibili.bangumi.api.BangumiSponsorResult;
import com.bilibili.bangumi.api.review.ReviewMediaBase;
import com.bilibili.bangumi.api.review.ReviewMediaDetail;
import com.bilibili.bangumi.api.review.ReviewPublishInfo;
import com.bilibili.bangumi.api.review.UserReview;
import com.bilibili.bangumi.ui.category.index.IndexFilterParam;
import com.bilibili.bangumi.ui.detail.BangumiDetailActivity;
import com.bilibili.bangumi.ui.feedback.BaseBangumiFeedbackFragment;
import com.bilibili.bangumi.ui.preference.TimelinePreferenceFragment;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.util.ArrayList;

public class Router {

    /**
     * Each of these constants is computed once, during class initialization, by passing a fresh
     * byte array to StringDecoder.decode, so its value is fixed for the life of the process. The
     * methods below decode their keys and routes inline at each call rather than reading these
     * fields; the exceptions are hostRoute and standaloneRoute, which openPageWithFlag and
     * openPageWithBundleFlag read.
     */
    public static final String keyA = StringDecoder.decode(new byte[]{});
    public static final String keyB = StringDecoder.decode(new byte[]{});
    public static final String keyC = StringDecoder.decode(new byte[]{});
    public static final String keyD = StringDecoder.decode(new byte[]{});
    public static final String keyE = StringDecoder.decode(new byte[]{});
    public static final String keyF = StringDecoder.decode(new byte[]{});
    public static final String keyG = StringDecoder.decode(new byte[]{});
    public static final String keyH = StringDecoder.decode(new byte[]{});
    public static final String keyI = StringDecoder.decode(new byte[]{});
    public static final String keyJ = StringDecoder.decode(new byte[]{});
    // Route target used when running inside the host app
    public static final String hostRoute = StringDecoder.decode(new byte[]{});
    // Route target used when running outside the host app
    public static final String standaloneRoute = StringDecoder.decode(new byte[]{});
    public static final String keyM = StringDecoder.decode(new byte[]{});
    public static final String keyN = StringDecoder.decode(new byte[]{});
    public static final String keyO = StringDecoder.decode(new byte[]{});
    public static final String keyP = StringDecoder.decode(new byte[]{});
    public static final String keyQ = StringDecoder.decode(new byte[]{});
    public static final String keyR = StringDecoder.decode(new byte[]{});
    public static final String keyS = StringDecoder.decode(new byte[]{});
    public static final String keyT = StringDecoder.decode(new byte[]{});
    public static final String keyU = StringDecoder.decode(new byte[]{});
    public static final String keyV = StringDecoder.decode(new byte[]{});
    public static final String keyW = StringDecoder.decode(new byte[]{});
    public static final String keyX = StringDecoder.decode(new byte[]{});
    public static final String keyY = StringDecoder.decode(new byte[]{});
    public static final String keyZ = StringDecoder.decode(new byte[]{});
    /**
     * Decoded once at class initialization in the same way as the key fields above; these fields
     * are public, so a change to any of them reaches all code that reads it.
     */
    public static final String constantA = StringDecoder.decode(new byte[]{});
    public static final String constantB = StringDecoder.decode(new byte[]{});
    public static final String constantC = StringDecoder.decode(new byte[]{});
    public static final String constantD = StringDecoder.decode(new byte[]{});
    public static final String constantE = StringDecoder.decode(new byte[]{});
    public static final String constantF = StringDecoder.decode(new byte[]{});
    public static final String constantG = StringDecoder.decode(new byte[]{});
    public static final String constantH = StringDecoder.decode(new byte[]{});
    public static final String constantI = StringDecoder.decode(new byte[]{});
    public static final String constantJ = StringDecoder.decode(new byte[]{});
    public static final String constantK = StringDecoder.decode(new byte[]{});
    public static final String constantL = StringDecoder.decode(new byte[]{});
    public static final String constantM = StringDecoder.decode(new byte[]{});
    public static final String constantN = StringDecoder.decode(new byte[]{});
    public static final String constantO = StringDecoder.decode(new byte[]{});
    public static final String constantP = StringDecoder.decode(new byte[]{});
    public static final String constantQ = StringDecoder.decode(new byte[]{});
    public static final String constantR = StringDecoder.decode(new byte[]{});
    public static final String constantS = StringDecoder.decode(new byte[]{});
    public static final String constantT = StringDecoder.decode(new byte[]{});
    public static final String constantU = StringDecoder.decode(new byte[]{});
    public static final String constantV = StringDecoder.decode(new byte[]{});
    public static final String constantW = StringDecoder.decode(new byte[]{});
    public static final String constantX = StringDecoder.decode(new byte[]{});
    public static final String constantY = StringDecoder.decode(new byte[]{});

    /**
     * Parses uri, appends one query parameter and rebuilds it, keeping any existing parameters:
     * for a uri ending in ?a=1 and keyValue "3", the result ends in ?a=1&<keyName>=3. Any
     * exception raised while parsing or building is passed to ErrorReporter.report, and the method
     * returns null instead of throwing.
     */
    public static Uri buildUriWithQuery(String uri, String keyName, String keyValue) {
        try {
            return Uri.parse(uri)
                    .buildUpon()
                    .appendQueryParameter(keyName, keyValue)
                    .build();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    /**
     * Converts row with String.valueOf, so 5 becomes "5", and appends it under a key decoded at
     * each call; all parsing and error handling comes from buildUriWithQuery.
     */
    public static Uri buildUriWithOffset(String uri, int row) {
        return buildUriWithQuery(uri, StringDecoder.decode(new byte[]{}), String.valueOf(row));
    }

    /**
     * Same computation as buildUriWithOffset; openUriWithIntParam uses this one, while
     * openUriWithOffset uses buildUriWithOffset.
     */
    public static Uri buildUriWithInt(String uri, int row) {
        return buildUriWithQuery(uri, StringDecoder.decode(new byte[]{}), String.valueOf(row));
    }

    /**
     * In the host package, the home fragment is opened by class name through openPageByString.
     * Elsewhere, a route is opened directly with a fixed int 13 extra instead, so the two packages
     * pass different data to reach their main page.
     */
    public static void openMainPage(Context context) {
        if (isHostPackage(context)) {
            openPageByString(context, BangumiHomeFragment.class.getName());
        } else {
            Router3.getInstance().with(context)
                    .putInt(StringDecoder.decode(new byte[]{}), 13)
                    .open(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Delegates with the default flag set. With defaultIndex true, the code argument is ignored
     * and 1 is stored, so the 1 passed here does not decide the stored value.
     */
    public static void openIndexDefault(Context context) {
        openIndexFilterWithFlag(context, true, 1, null);
    }

    /**
     * Opens the filtered index with code 1 and defaultIndex false, so the caller's filter is
     * stored as given.
     */
    public static void openIndexFilterDefault(Context context, IndexFilterParam indexFilterParam) {
        openIndexFilter(context, 1, indexFilterParam);
    }

    /**
     * Builds a fresh IndexFilterParam with only the keyword field set; every other field keeps its
     * IndexFilterParam default. Nothing here checks the keyword, so a null or empty keyword is
     * stored as is.
     */
    public static void openIndexFilterByKeyword(Context context, String keyword) {
        IndexFilterParam indexFilterParam = new IndexFilterParam();
        indexFilterParam.keyword = keyword;
        openIndexFilterDefault(context, indexFilterParam);
    }

    /**
     * Stores code 0 with no filter, so the filter extra becomes a null Parcelable in the bundle.
     */
    public static void openDefaultIndex(Context context) {
        openIndexFilter(context, 0, null);
    }

    /**
     * Always passes defaultIndex false, so code reaches the bundle unchanged.
     */
    public static void openIndexFilter(Context context, int code, IndexFilterParam indexFilterParam) {
        openIndexFilterWithFlag(context, false, code, indexFilterParam);
    }

    /**
     * Packs the three values into one Bundle and hands it over with putExtras in a single route
     * open. The flag chooses the stored int: defaultIndex true yields 1 whatever code is, and
     * false yields code, so openDefaultIndex stores 0 and openIndexFilterDefault stores 1.
     * indexFilterParam may be null, since Bundle.putParcelable accepts null values.
     */
    public static void openIndexFilterWithFlag(Context context, boolean defaultIndex, int code, IndexFilterParam indexFilterParam) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), defaultIndex);
        bundle.putInt(StringDecoder.decode(new byte[]{}), defaultIndex?1:code);
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), indexFilterParam);
        Router3.getInstance().with(context)
                .putExtras(bundle)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Opens the movie index fragment by class name through the host/standalone switch in
     * openPageWithFlag, with the flag false.
     */
    public static void openCalendarPage(Context context) {
        openPageWithFlag(context, MovieIndexFragment.class.getName(), false);
    }

    /**
     * Opens a decoded uri with row 0, so no query parameter is appended.
     */
    public static void openDefaultPage(Context context) {
        openUri(context, StringDecoder.decode(new byte[]{}));
    }

    /**
     * Row 0 means openUriWithOffset leaves the uri untouched.
     */
    public static void openUri(Context context, String uri) {
        openUriWithOffset(context, uri, 0);
    }

    /**
     * A null or empty uri is a silent no-op, because TextUtils.isEmpty returns true for both. Only
     * a positive row is appended, so row 0 or a negative row sends the uri exactly as given, while
     * row 2 adds one query parameter with value "2". The uri travels under the literal key "uri"
     * together with a fixed int 0.
     */
    public static void openUriWithOffset(Context context, String uri, int row) {
        if (!TextUtils.isEmpty(uri)) {
            if (row > 0) {
                uri = buildUriWithOffset(uri, row).toString();
            }
            Router3.getInstance().with(context)
                    .putString("uri", uri)
                    .putInt(StringDecoder.decode(new byte[]{}), 0)
                    .open(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Same flow as openUriWithOffset, except that a positive row is appended through
     * buildUriWithInt.
     */
    public static void openUriWithIntParam(Context context, String uri, int row) {
        if (!TextUtils.isEmpty(uri)) {
            if (row > 0) {
                uri = buildUriWithInt(uri, row).toString();
            }
            Router3.getInstance().with(context)
                    .putString("uri", uri)
                    .putInt(StringDecoder.decode(new byte[]{}), 0)
                    .open(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Assembles a uri from a decoded scheme, an empty authority, a decoded path and the code as a
     * query value, then sends it through openUri. Because openUri uses row 0, no further parameter
     * is added; for code 7, the last query value is "7".
     */
    public static void openPathPage(Context context, int code) {
        openUri(context, new Uri.Builder()
                .scheme(StringDecoder.decode(new byte[]{}))
                .authority("")
                .path(StringDecoder.decode(new byte[]{}))
                .appendQueryParameter(StringDecoder.decode(new byte[]{}), String.valueOf(code))
                .build()
                .toString());
    }

    /**
     * Builds a uri with authority "rank" and two query parameters: the type as a decimal string
     * and the url as given. Uri.Builder encodes each appended value, so ? and & characters inside
     * url do not split the outer query.
     */
    public static void openRankPage(Context context, int type, String url) {
        openUri(context, new Uri.Builder()
                .scheme(StringDecoder.decode(new byte[]{}))
                .authority("rank")
                .appendQueryParameter(StringDecoder.decode(new byte[]{}), String.valueOf(type))
                .appendQueryParameter("", url)
                .build()
                .toString());
    }

    /**
     * Opens SponsorRecommendFragment by its class name through openPageByString, without the
     * host/standalone switch.
     */
    public static void openRankPageDefault(Context context) {
        openPageByString(context, SponsorRecommendFragment.class.getName());
    }

    /**
     * Sends only the caller's type, under one decoded key.
     */
    public static void openPageTypeOne(Context context, int type) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), type)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Writes a fixed 1 before the caller's type; the two values go under separately decoded keys.
     */
    public static void openPageTypeTwo(Context context, int type) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), 1)
                .putInt(StringDecoder.decode(new byte[]{}), type)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Unlike openPageTypeTwo, this builds a Bundle first and passes it with putExtras; the fixed 3
     * and the fromType under the literal "FROM" travel together.
     */
    public static void openPageTypeThree(Context context, int fromType) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), 3);
        bundle.putInt("FROM", fromType);
        Router3.getInstance().with(context)
                .putExtras(bundle)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Puts the caller's value first and a fixed 3 second.
     */
    public static void openPageWithTypeThree(Context context, int param) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), param)
                .putInt(StringDecoder.decode(new byte[]{}), 3)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Delegates with an empty string in place of the string argument, so the target receives id,
     * "" and type.
     */
    public static void openPageWithIdAndType(Context context, int id, int type) {
        openPageWithStringAndCode(context, id, "", type);
    }

    /**
     * Delegates with 0 for the int code, so only aid and type carry caller data.
     */
    public static void openPageWithStringType(Context context, String aid, int type) {
        openPageWithStringAndCode(context, 0, aid, type);
    }

    /**
     * Sends a single fixed int 0 and nothing else.
     */
    public static void openPageTypeZero(Context context) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), 0)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Stores code under a decoded key and fromType under the literal "FROM".
     */
    public static void openPageWithFromCode(Context context, int code, int fromType) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), code)
                .putInt("FROM", fromType)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Sets only the "FROM" extra; openPageFromSecond, openPageFromThird and openPageFromFourth
     * have the same shape.
     */
    public static void openPageFrom(Context context, int from) {
        Router3.getInstance().with(context)
                .putInt("FROM", from)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Sets no extras; code is used only as the request code given to forResult.
     */
    public static void openPageWithOnlyId(Context context, int code) {
        Router3.getInstance().with(context)
                .forResult(code)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Sends code, uri and from under three decoded keys. The uri is passed as a plain string extra
     * rather than through openUri, so no emptiness check or row handling applies.
     */
    public static void openPageWithStringAndFrom(Context context, int code, String uri, int from) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), code)
                .putString(StringDecoder.decode(new byte[]{}), uri)
                .putInt(StringDecoder.decode(new byte[]{}), from)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Common target of openPageWithIdAndType and openPageWithStringType; the three extras are
     * written in the order int, string, int.
     */
    public static void openPageWithStringAndCode(Context context, int code, String aid, int type) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), code)
                .putString(StringDecoder.decode(new byte[]{}), aid)
                .putInt(StringDecoder.decode(new byte[]{}), type)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Builds the extras once, then uses isHostPackage to pick the route, so the same class name
     * and flag reach either hostRoute or standaloneRoute. A null context makes isHostPackage
     * return false, so the standalone route is chosen.
     */
    public static void openPageWithFlag(Context context, String aid, boolean flag) {
        Router3.EventBuilder eventBuilder = Router3.getInstance().with(context)
                .putString(StringDecoder.decode(new byte[]{}), aid)
                .putBoolean(StringDecoder.decode(new byte[]{}), flag);

        if (isHostPackage(context)) {
            eventBuilder.open(Router.hostRoute);
        } else {
            eventBuilder.open(Router.standaloneRoute);
        }
    }

    /**
     * Returns true only when context is non-null and its package name equals a decoded string. A
     * null context returns false instead of throwing, so callers that branch on this method fall
     * through to their non-host path.
     */
    public static boolean isHostPackage(Context context) {
        if (context != null && context.getPackageName().equals(StringDecoder.decode(new byte[]{}))) {
            return true;
        }

        return false;
    }

    /**
     * Passes an empty Bundle and defaultToolbar false to openPageWithBundleFlag, so the fragment
     * receives no arguments of its own.
     */
    public static void openAwlPage(Context context) {
        Bundle bundle = new Bundle();
        openPageWithBundleFlag(context, EditorRecommendFragment.class.getName(), bundle, false);
    }

    /**
     * Both branches carry the int 167 under a decoded key. In the host package it is wrapped in a
     * Bundle for BangumiDomesticFragment and sent through openPageWithBundle; elsewhere it is a
     * direct extra on an opened route.
     */
    public static void openPage167(Context context) {
        if (isHostPackage(context)) {
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode(new byte[]{}), 167);
            openPageWithBundle(context, BangumiDomesticFragment.class.getName(), bundle);
        } else {
            Router3.getInstance().with(context)
                    .putInt(StringDecoder.decode(new byte[]{}), 167)
                    .open(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Sends only id; openPageByIdSecondary has the same shape.
     */
    public static void openPageByIdSimple(Context context, int id) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), id)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void openPageByIdSecondary(Context context, int id) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), id)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Opens EditorRecommendFragment with id and cover packed as its arguments; openHomeSection
     * opens the same fragment with a section's title and wid instead.
     */
    public static void openDetailWithStrings(Context context, String id, String cover) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(new byte[]{}), id);
        bundle.putString(StringDecoder.decode(new byte[]{}), cover);
        openPageWithBundle(context, EditorRecommendFragment.class.getName(), bundle);
    }

    /**
     * Sends the caller's id plus a fixed 4.
     */
    public static void openPageWithTypeFour(Context context, int id) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), id)
                .putInt(StringDecoder.decode(new byte[]{}), 4)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Opens BangumiFollowRecommendFragment by class name, without the host check.
     */
    public static void openPersonPage(Context context) {
        openPageByString(context, BangumiFollowRecommendFragment.class.getName());
    }

    /**
     * Opens a route with no extras; openEmptyPage has the same shape.
     */
    public static void openPageNoArgs(Context context) {
        Router3.getInstance().with(context)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Sends type, seasonId, from under the literal "FROM" and a fixed 1, in that order.
     * openPageWithFromForResult and openPageFromFragment send the same four extras and add a
     * request code.
     */
    public static void openPageWithFrom(Context context, int type, int seasonId, int from) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), type)
                .putInt(StringDecoder.decode(new byte[]{}), seasonId)
                .putInt("FROM", from)
                .putInt(StringDecoder.decode(new byte[]{}), 1)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Same extras as openPageWithFrom, with requestCode set through forResult just before open.
     */
    public static void openPageWithFromForResult(Context context, int type, int seasonId, int from, int requestCode) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), type)
                .putInt(StringDecoder.decode(new byte[]{}), seasonId)
                .putInt("FROM", from)
                .putInt(StringDecoder.decode(new byte[]{}), 1)
                .forResult(requestCode)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Several arguments do not go where their names suggest. title is a long and avId an int, both
     * under an empty key; mid is stored under "type"; from is used as the forResult request code,
     * while the "from" extra is fixed at 0. Two decoded keys always receive the string "-1".
     * Callers must match these slots, not the parameter names.
     */
    public static void openVideoPage(Context context, int avId, int mid, long title, int version, boolean autoPlay, boolean isBangumi, String subAvId, int from) {
        Router3.getInstance().with(context)
                .putLong("", title)
                .putInt("", avId)
                .putString(StringDecoder.decode(new byte[]{}), "-1")
                .putString(StringDecoder.decode(new byte[]{}), "-1")
                .putInt("from", 0)
                .putBoolean(StringDecoder.decode(new byte[]{}), isBangumi)
                .putInt("type", mid)
                .putInt(StringDecoder.decode(new byte[]{}), version)
                .putBoolean(StringDecoder.decode(new byte[]{}), autoPlay)
                .putString(StringDecoder.decode(new byte[]{}), subAvId)
                .forResult(from)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Opens ReviewDataFragment with aid under a decoded key and from under "FROM";
     * openReviewMediaEpisode reaches this method with a media id.
     */
    public static void openVideoDetailPage(Context context, int aid, int from) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), aid);
        bundle.putInt("FROM", from);
        openPageWithBundle(context, ReviewDataFragment.class.getName(), bundle);
    }

    /**
     * General helper that many methods funnel into; every caller in this class passes a fragment
     * class name as path. The bundle is attached as one value through put rather than merged with
     * putExtras, so it stays nested instead of spreading into top-level extras.
     */
    public static void openPageWithBundle(Context context, String path, Bundle bundle) {
        Router3.getInstance().with(context)
                .putString(StringDecoder.decode(new byte[]{}), path)
                .put(StringDecoder.decode(new byte[]{}), bundle)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Works like openPageWithBundle, but also stores defaultToolbar and picks hostRoute or
     * standaloneRoute with isHostPackage, as openPageWithFlag does.
     */
    public static void openPageWithBundleFlag(Context context, String aid, Bundle bundle, boolean defaultToolbar) {
        Router3.EventBuilder eventBuilder = Router3.getInstance().with(context)
                .putString(StringDecoder.decode(new byte[]{}), aid)
                .put(StringDecoder.decode(new byte[]{}), bundle)
                .putBoolean(StringDecoder.decode(new byte[]{}), defaultToolbar);

        if (isHostPackage(context)) {
            eventBuilder.open(Router.hostRoute);
        } else {
            eventBuilder.open(Router.standaloneRoute);
        }
    }

    /**
     * Stores a single string, a fragment class name in every caller in this class, and opens one
     * route with no host check.
     */
    public static void openPageByString(Context context, String aid) {
        Router3.getInstance().with(context)
                .putString(StringDecoder.decode(new byte[]{}), aid)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Sends two strings under decoded keys; openPageWithStringsForResult stores the same two and
     * adds a request code.
     */
    public static void openPageWithStrings(Context context, String target, String extra) {
        Router3.getInstance().with(context)
                .putString(StringDecoder.decode(new byte[]{}), target)
                .putString(StringDecoder.decode(new byte[]{}), extra)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Same extras as openPageWithStrings, with requestCode set through forResult.
     */
    public static void openPageWithStringsForResult(Context context, int requestCode, String target, String extra) {
        Router3.getInstance().with(context)
                .putString(StringDecoder.decode(new byte[]{}), target)
                .putString(StringDecoder.decode(new byte[]{}), extra)
                .forResult(requestCode)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Stores mid as a long and name as a string under the literal keys "mid" and "name".
     */
    public static void openUserPage(Context context, long mid, String name) {
        Router3.getInstance().with(context)
                .putLong("mid", mid)
                .putString("name", name)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Opens BangumiFeedbackFragment with two string arguments packed into its Bundle.
     */
    public static void openBundleStringsPage(Context context, String aid, String bundleString) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(new byte[]{}), aid);
        bundle.putString(StringDecoder.decode(new byte[]{}), bundleString);
        openPageWithBundle(context, BangumiFeedbackFragment.class.getName(), bundle);
    }

    /**
     * Same shape as openPageWithOnlyId; code is used only as the request code.
     */
    public static void openPageWithOnlyIdAlt(Context context, int code) {
        Router3.getInstance().with(context)
                .forResult(code)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Stores code and aid, and uses from as the request code rather than as an extra.
     */
    public static void openPageWithStringIds(Context context, String aid, int code, int from) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), code)
                .putString(StringDecoder.decode(new byte[]{}), aid)
                .forResult(from)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Same extras as openPageWithStringIds, without a request code.
     */
    public static void openPageByStringAndInt(Context context, String aid, int code) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), code)
                .putString(StringDecoder.decode(new byte[]{}), aid)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Sends params and curPage as two int extras under decoded keys.
     */
    public static void openPageWithTwoIds(Context context, int params, int curPage) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), params)
                .putInt(StringDecoder.decode(new byte[]{}), curPage)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Writes type before id and cid, then from under the literal "FROM"; the order of the puts
     * differs from the parameter order.
     */
    public static void openPageWithIdsAndFrom(Context context, int id, int cid, int type, int from) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), type)
                .putInt(StringDecoder.decode(new byte[]{}), id)
                .putInt(StringDecoder.decode(new byte[]{}), cid)
                .putInt("FROM", from)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Stores type and aid under decoded keys, and epid under the literal "epid".
     */
    public static void openEpisodePage(Context context, String aid, String epid, int type) {
        Router3.getInstance().with(context)
                .putInt(StringDecoder.decode(new byte[]{}), type)
                .putString(StringDecoder.decode(new byte[]{}), aid)
                .putString("epid", epid)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * A null sponsor result is simply left out, so the Bundle has no entry for that key. The
     * builder is bound to the fragment before its context is set, and requestCode is passed
     * through forResult. fragment.getContext() returns null while the fragment is not attached, so
     * call this from an attached fragment.
     */
    public static void openSponsorFromFragment(Fragment fragment, BangumiSponsorResult bangumiSponsorResult, int requestCode) {
        Bundle bundle = new Bundle();

        if (bangumiSponsorResult != null) {
            bundle.putParcelable(StringDecoder.decode(new byte[]{}), bangumiSponsorResult);
        }

        Router3.getInstance().withFragment(fragment)
                .with(fragment.getContext())
                .putExtras(bundle)
                .forResult(requestCode)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Fragment-bound form of openReviewPublishWithFlag: the info, FROM and flag go into one
     * Bundle, and requestCode is set through forResult.
     */
    public static void openReviewPublishFromFragment(Fragment fragment, ReviewPublishInfo reviewPublishInfo, int requestCode, boolean flag, int from) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), reviewPublishInfo);
        bundle.putInt("FROM", from);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), flag);

        Router3.getInstance().withFragment(fragment)
                .with(fragment.getContext())
                .putExtras(bundle)
                .forResult(requestCode)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Runs two router steps in a fixed order. First, a call with the media list and initial index
     * returns an object that is cast to Bundle. That Bundle then becomes the extras of an open, so
     * the open cannot come first. initIndex is passed through without being checked against the
     * list size.
     */
    public static void openImagePreview(Context context, ArrayList<ImageMedia> arrayList, int initIndex) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(StringDecoder.decode(new byte[]{}), arrayList);
        bundle.putInt(StringDecoder.decode(new byte[]{}), initIndex);

        Router3.getInstance().with(context)
                .putExtras((Bundle) Router3.getInstance().with(context)
                        .putExtras(bundle)
                        .call(StringDecoder.decode(new byte[]{})))
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Builds an explicit Intent for BangumiDetailActivity without starting it, so the caller must
     * pass it to startActivity. timestamp and id are string extras and from is an int extra, each
     * under a decoded key.
     */
    public static Intent createDetailIntent(Context context, String timestamp, String id, int from) {
        Intent intent = new Intent(context, BangumiDetailActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), timestamp);
        intent.putExtra(StringDecoder.decode(new byte[]{}), id);
        intent.putExtra(StringDecoder.decode(new byte[]{}), from);
        return intent;
    }

    /**
     * Opens ReviewCommentAppealFragment with the review, the user-center type and FROM packed as
     * its arguments.
     */
    public static void openUserReview(Context context, UserReview userReview, int userCenterType, int from) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), userReview);
        bundle.putInt(StringDecoder.decode(new byte[]{}), userCenterType);
        bundle.putInt("FROM", from);

        openPageWithBundle(context, ReviewCommentAppealFragment.class.getName(), bundle);
    }

    /**
     * keep is converted to a string before it is stored, so 3 is sent as "3". The call's result is
     * cast to Boolean and unboxed into the primitive return type, so the route must return a
     * non-null Boolean; a null result would throw NullPointerException here.
     */
    public static boolean queryPageResult(Context context, String aid, int keep, String bundleString) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(new byte[]{}), aid);
        bundle.putString(StringDecoder.decode(new byte[]{}), bundleString);
        bundle.putString(StringDecoder.decode(new byte[]{}), String.valueOf(keep));

        return (Boolean) Router3.getInstance().with(context)
                .putExtras(bundle)
                .call(StringDecoder.decode(new byte[]{}));
    }

    public static void openHomeSection(Context context, @NonNull HomeSection homeSection) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(new byte[]{}), homeSection.mTitle);
        bundle.putString(StringDecoder.decode(new byte[]{}), homeSection.mWid);

        openPageWithBundle(context, EditorRecommendFragment.class.getName(), bundle);
    }

    /**
     * The argument Bundle comes from BaseBangumiFeedbackFragment.buildArguments, and this method
     * adds nothing of its own before opening ReviewFeedbackFragment.
     */
    public static void openReviewMedia(Context context, ReviewMediaBase mediaInfo) {
        Bundle bundle = BaseBangumiFeedbackFragment.buildArguments(mediaInfo);

        openPageWithBundle(context, ReviewFeedbackFragment.class.getName(), bundle);
    }

    /**
     * Uses only mediaInfo.mediaId and forwards userCenterType as the FROM value to
     * openVideoDetailPage; the other fields of mediaInfo are not read.
     */
    public static void openReviewMediaEpisode(Context context, ReviewMediaBase mediaInfo, int userCenterType) {
        openVideoDetailPage(context, mediaInfo.mediaId, userCenterType);
    }

    /**
     * Packs the extras into a Bundle and merges them with putExtras; no result is requested.
     */
    public static void openReviewDetail(Context context, ReviewMediaDetail reviewMediaDetail, int userCenterType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), reviewMediaDetail);
        bundle.putInt("FROM", userCenterType);

        Router3.getInstance().with(context)
                .putExtras(bundle)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * The requestCode parameter is stored as the FROM extra, and no forResult is set.
     */
    public static void openReviewDetailWithFlag(Context context, ReviewMediaDetail reviewMediaDetail, boolean flag, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), reviewMediaDetail);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), flag);
        bundle.putInt("FROM", requestCode);

        Router3.getInstance().with(context)
                .putExtras(bundle)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * requestCode ends up as the FROM extra, not as a request code; openReviewPublishSimple builds
     * the same extras.
     */
    public static void openReviewPublish(Context context, ReviewPublishInfo reviewPublishInfo, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), reviewPublishInfo);
        bundle.putInt("FROM", requestCode);

        Router3.getInstance().with(context)
                .putExtras(bundle)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Packs the info and FROM into the Bundle, and applies requestCode through forResult.
     */
    public static void openReviewPublishForResult(Context context, ReviewPublishInfo reviewPublishInfo, int requestCode, int from) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), reviewPublishInfo);
        bundle.putInt("FROM", from);

        Router3.getInstance().with(context)
                .putExtras(bundle)
                .forResult(requestCode)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Same extras as openReviewPublish: requestCode is stored under "FROM" and no result is
     * requested.
     */
    public static void openReviewPublishSimple(Context context, ReviewPublishInfo reviewPublishInfo, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), reviewPublishInfo);
        bundle.putInt("FROM", requestCode);
        Router3.getInstance().with(context)
                .putExtras(bundle)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds a fixed 2 to the info and FROM, with requestCode set through forResult.
     */
    public static void openReviewPublishType2(Context context, ReviewPublishInfo reviewPublishInfo, int requestCode, int from) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), reviewPublishInfo);
        bundle.putInt(StringDecoder.decode(new byte[]{}), 2);
        bundle.putInt("FROM", from);

        Router3.getInstance().with(context)
                .putExtras(bundle)
                .forResult(requestCode)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Same as openReviewPublishForResult, plus the boolean flag in the Bundle.
     */
    public static void openReviewPublishWithFlag(Context context, ReviewPublishInfo reviewPublishInfo, int requestCode, boolean flag, int from) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), reviewPublishInfo);
        bundle.putInt("FROM", from);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), flag);

        Router3.getInstance().with(context)
                .putExtras(bundle)
                .forResult(requestCode)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Combines the fixed 2 of openReviewPublishType2 with the flag of openReviewPublishWithFlag,
     * still with requestCode set through forResult.
     */
    public static void openReviewPublishTypeFlag(Context context, ReviewPublishInfo reviewPublishInfo, int requestCode, boolean flag, int from) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), reviewPublishInfo);
        bundle.putInt(StringDecoder.decode(new byte[]{}), 2);
        bundle.putInt("FROM", from);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), flag);

        Router3.getInstance().with(context)
                .putExtras(bundle)
                .forResult(requestCode)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Stores requestCode as FROM and flag as a boolean; no result is requested.
     */
    public static void openReviewPublishFlagged(Context context, ReviewPublishInfo reviewPublishInfo, boolean flag, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), reviewPublishInfo);
        bundle.putInt("FROM", requestCode);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), flag);

        Router3.getInstance().with(context)
                .putExtras(bundle)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Sends only the FROM extra, as openPageFrom does.
     */
    public static void openPageFromSecond(Context context, int from) {
        Router3.getInstance().with(context)
                .putInt("FROM", from)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Same single-extra shape as openPageFrom.
     */
    public static void openPageFromFourth(Context context, int from) {
        Router3.getInstance().with(context)
                .putInt("FROM", from)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void openPageFromThird(Context context, int from) {
        Router3.getInstance().with(context)
                .putInt("FROM", from)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Fragment-bound form of openPageWithFromForResult, with the same four extras and requestCode.
     * fragment.getContext() is null while the fragment is detached.
     */
    public static void openPageFromFragment(Fragment fragment, int type, int seasonId, int from, int requestCode) {
        Router3.getInstance().withFragment(fragment)
                .with(fragment.getContext())
                .putInt(StringDecoder.decode(new byte[]{}), type)
                .putInt(StringDecoder.decode(new byte[]{}), seasonId)
                .putInt("FROM", from)
                .putInt(StringDecoder.decode(new byte[]{}), 1)
                .forResult(requestCode)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Uses call rather than open and drops the returned value, so any result of the route is
     * ignored here; seasonId is sent as a string.
     */
    public static void openPageFromActivity(Activity activity, int type, String seasonId) {
        Router3.getInstance().with(activity)
                .putInt(StringDecoder.decode(new byte[]{}), type)
                .putString(StringDecoder.decode(new byte[]{}), seasonId)
                .call(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Stores TimelinePreferenceFragment's class name and a title read from the tl_preferece string
     * resource, and uses 8010 as the request code, so the caller's result handling must check for
     * 8010.
     */
    public static void openTimelinePreference(Context context) {
        Router3.getInstance().with(context)
                .putString(StringDecoder.decode(new byte[]{}), TimelinePreferenceFragment.class.getName())
                .putString(StringDecoder.decode(new byte[]{}), context.getString(R.string.tl_preferece))
                .forResult(8010)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Sends avid as a string under the literal "avid"; openAvidPageSimple stores an int under the
     * same literal key.
     */
    public static void openAvidPage(Context context, String avid, int type) {
        Router3.getInstance().with(context)
                .putString("avid", avid)
                .putInt(StringDecoder.decode(new byte[]{}), type)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void openAvidPageSimple(Context context, int avid) {
        Router3.getInstance().with(context)
                .putInt("avid", avid)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Casts the call's result to String; a null result is returned as null.
     */
    public static String queryStringResult(Context context, String aid) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(new byte[]{}), aid);
        return (String) Router3.getInstance().with(context)
                .putExtras(bundle)
                .call(StringDecoder.decode(new byte[]{}));
    }

    /**
     * In the host package this returns false without touching the router. Elsewhere, the call's
     * result is unboxed from Boolean, so it must not be null.
     */
    public static boolean queryBooleanResult(Context context) {
        if (isHostPackage(context)) {
            return false;
        }

        return (Boolean) Router3.getInstance().with(context)
                .call(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Returns whatever object the call yields, cast to a raw Class.
     */
    public static Class queryClassResult(Context context) {
        return (Class) Router3.getInstance().with(context)
                .call(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Performs a call and discards its result.
     */
    public static void dispatchPage(Context context) {
        Router3.getInstance().with(context)
                .call(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Casts the call's result to EpisodeCallback; a null result is returned as null.
     */
    public static EpisodeCallback queryEpisodeCallback(Context context) {
        return (EpisodeCallback) Router3.getInstance().with(context)
                .call(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Builds an explicit Intent for BangumiDetailActivity that carries seasonId as a string and
     * cid as an int; it is not started here.
     */
    public static Intent createEpisodeIntent(Context context, String seasonId, int cid) {
        Intent intent = new Intent(context, BangumiDetailActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), seasonId);
        intent.putExtra(StringDecoder.decode(new byte[]{}), cid);
        return intent;
    }

    /**
     * Carries epid under the literal "epid" and from under a decoded key; the caller must start
     * the returned Intent.
     */
    public static Intent createDetailIntentEpid(Context context, String epid, int from) {
        Intent intent = new Intent(context, BangumiDetailActivity.class);
        intent.putExtra("epid", epid);
        intent.putExtra(StringDecoder.decode(new byte[]{}), from);
        return intent;
    }

    /**
     * Opens a route with no extras, as openPageNoArgs does.
     */
    public static void openEmptyPage(Context context) {
        Router3.getInstance().with(context)
                .open(StringDecoder.decode(new byte[]{}));
    }

}
