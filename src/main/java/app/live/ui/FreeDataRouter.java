/*
 * Static helpers that each start a Router3.a() call chain with the caller's Context, add arguments
 * (single values, key/value pairs, a Bundle or a Fragment) in a fixed order, and end with one
 * closing call. Most calls discard the chain's result; isFlagSet, buildUriIntent and
 * loadFreeDataModel read it back and cast it. routeUri sorts a Uri by its prefix, sending it
 * either to openUri or to the private openEncodedUri, which decodes a query parameter before
 * routing. The only shared state is the public static fields, and of these only defaultLimit is
 * read by the shown methods.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.column.web.freedata.FreeDataTransModel;

import java.net.URLDecoder;

import tv.danmaku.android.log.BLog;

/**
 * call router
 *
 */
public class FreeDataRouter {
    public static String defaultSource = StringDecoder.a(new byte[]{});
    public static String defaultScene = StringDecoder.a(new byte[]{});
    /**
     * Read at each call, not copied, by reportDetailed, reportLongFlagInt and the three fragment
     * methods, where it is the last argument before the closing call, so changing it affects all
     * five.
     */
    public static int defaultLimit = 100;
    private static final String logTag = StringDecoder.a(new byte[]{});

    public static void reportId(Context context, int id) {
        Router3.a().a(context)
                .a(id)
                .a(StringDecoder.a(new byte[]{}));
    }

    public static void reportIdPair(Context context, int id1, int id2) {
        // The ids travel in a Bundle rather than as chained pairs; id1 goes under "avid" even
        // though it is an int here.
        Bundle args = new Bundle();
        args.putInt("avid", id1);
        args.putInt(StringDecoder.a(new byte[]{}), id2);
        Router3.a().a(context)
                .a(args)
                .a(StringDecoder.a(new byte[]{}));
    }

    public static void reportPlayback(Context context, int cid, int type, long avid,
                                      int what, boolean who, int where) {
        // Only cid, type, avid, what, who and where come from the caller; the two string entries
        // are fixed at "-1" and "from" is fixed at 0.
        Router3.a().a(context)
                .a("", avid)
                .a("", cid)
                .a(StringDecoder.a(new byte[]{}), "-1")
                .a(StringDecoder.a(new byte[]{}), "-1")
                .a("from", 0)
                .a("type", type)
                .a(StringDecoder.a(new byte[]{}), what)
                .a(StringDecoder.a(new byte[]{}), who)
                .a(where)
                .a(StringDecoder.a(new byte[]{}));
    }


    public static void reportIdAndText(Context context, int id, String txt) {
        Router3.a().a(context)
                .a(StringDecoder.a(new byte[]{}), id)
                .a(StringDecoder.a(new byte[]{}), txt)
                .a(StringDecoder.a(new byte[]{}));
    }

    public static void reportLongBundle(Context context, long id) {
        Bundle args = new Bundle();
        args.putLong(StringDecoder.a(new byte[]{}), id);
        // Unlike the other helpers, this chain makes its e(...) call before the context and closes
        // with a no-argument a(), so the order of these calls differs from the rest.
        Router3.a().e(StringDecoder.a(new byte[]{})).a(context)
                .b(args)
                .a();
    }


    public static void reportMidAndName(Context context, long mid, String name) {
        Router3.a().a(context)
                .a("mid", mid)
                .a("name", name)
                .a(StringDecoder.a(new byte[]{}));
    }

    @Deprecated
    public static void reportDetailed(Context context, long primaryId, String primaryText, String secondaryText,
                                      long secondaryId, int intValue, boolean flag, int extraInt) {
        // Both texts pass through TextUtils.isEmpty, so a null or empty string becomes "" and
        // never reaches the chain as null; the timestamp is taken at call time.
        Router3.a().a(context)
                .a(StringDecoder.a(new byte[]{}), primaryId)
                .a(StringDecoder.a(new byte[]{}), TextUtils.isEmpty(primaryText) ? "" : primaryText)
                .a(StringDecoder.a(new byte[]{}), TextUtils.isEmpty(secondaryText) ? "" : secondaryText)
                .a(StringDecoder.a(new byte[]{}), secondaryId)
                .a(StringDecoder.a(new byte[]{}), intValue)
                .a(StringDecoder.a(new byte[]{}), flag)
                .a(StringDecoder.a(new byte[]{}), extraInt)
                .a(StringDecoder.a(new byte[]{}), System.currentTimeMillis())
                .a(defaultLimit)
                .a(StringDecoder.a(new byte[]{}));
    }

    public static void reportLongFlagInt(Context context, long longKey, boolean boolKey, int intKey) {
        // Same tail as reportDetailed: the current time in milliseconds, then defaultLimit, then
        // the closing call.
        Router3.a().a(context)
                .a(StringDecoder.a(new byte[]{}), longKey)
                .a(StringDecoder.a(new byte[]{}), boolKey)
                .a(StringDecoder.a(new byte[]{}), intKey)
                .a(StringDecoder.a(new byte[]{}), System.currentTimeMillis())
                .a(defaultLimit)
                .a(StringDecoder.a(new byte[]{}));
    }


    public static void openUri(@NonNull Context context, @NonNull Uri uri) {
        // Always passes true, which openUriWithFlag stores as the int 1.
        openUriWithFlag(context, uri, true);
    }

    public static void openUriWithFlag(@NonNull Context context, @NonNull Uri uri, boolean flag) {
        Bundle args = new Bundle();
        args.putString("uri", uri.toString());
        // The boolean is carried as an int, 1 for true and 0 for false, next to the Uri's string
        // form.
        args.putInt(StringDecoder.a(new byte[]{}), flag ? 1 : 0);
        Router3.a().a(context)
                .a(args)
                .a(StringDecoder.a(new byte[]{}));
    }


    public static void reportFragmentEvent(Context context, Fragment fragment, long id, int intValue, int extraInt) {
        // The fragment is chained right after the context, before any key/value pair; the fragment
        // variants below follow the same order.
        Router3.a().a(context)
                .a(fragment)
                .a(StringDecoder.a(new byte[]{}), id)
                .a(StringDecoder.a(new byte[]{}), intValue)
                .a(StringDecoder.a(new byte[]{}), extraInt)
                .a(defaultLimit)
                .a(StringDecoder.a(new byte[]{}));
    }

    @Deprecated
    public static void reportFragmentDetailed(Context context, Fragment fragment, long primaryId, String primaryText, String secondaryText,
                                              long secondaryId, int intValue, boolean flag, int extraInt) {
        // Matches reportDetailed pair for pair, with the fragment added after the context.
        Router3.a().a(context)
                .a(fragment)
                .a(StringDecoder.a(new byte[]{}), primaryId)
                .a(StringDecoder.a(new byte[]{}), TextUtils.isEmpty(primaryText) ? "" : primaryText)
                .a(StringDecoder.a(new byte[]{}), TextUtils.isEmpty(secondaryText) ? "" : secondaryText)
                .a(StringDecoder.a(new byte[]{}), secondaryId)
                .a(StringDecoder.a(new byte[]{}), intValue)
                .a(StringDecoder.a(new byte[]{}), flag)
                .a(StringDecoder.a(new byte[]{}), extraInt)
                .a(StringDecoder.a(new byte[]{}), System.currentTimeMillis())
                .a(defaultLimit)
                .a(StringDecoder.a(new byte[]{}));
    }

    public static void reportFragmentFlag(Context context, Fragment fragment, long longValue, boolean flag, int intValue) {
        Router3.a().a(context)
                .a(fragment)
                .a(StringDecoder.a(new byte[]{}), longValue)
                .a(StringDecoder.a(new byte[]{}), flag)
                .a(StringDecoder.a(new byte[]{}), intValue)
                .a(StringDecoder.a(new byte[]{}), System.currentTimeMillis())
                .a(defaultLimit)
                .a(StringDecoder.a(new byte[]{}));
    }

    public static void reportText(Context context, String str) {
        Bundle args = new Bundle();
        args.putString(StringDecoder.a(new byte[]{}), str);
        // Closes with b(...) instead of a(...), like buildUriIntent, but the result is discarded.
        Router3.a().a(context)
                .a(args)
                .b(StringDecoder.a(new byte[]{}));
    }

    public static boolean isFlagSet(Context context) {
        Boolean ret = (Boolean) Router3.a().a(context)
                .a(StringDecoder.a(new byte[]{}), StringDecoder.a(new byte[]{}))
                .c(StringDecoder.a(new byte[]{})).b();
        // A null result yields false instead of a NullPointerException from unboxing.
        return ret == null ? false : ret;
    }

    // alternate-report
    public static void reportIdAlternate(Context context, int id) {
        Router3.a().a(context)
                .a(id)
                .a(StringDecoder.a(new byte[]{}));
    }

    public static void reportIdTextAlternate(Context context, int id, String text) {
        Router3.a().a(context)
                .a(StringDecoder.a(new byte[]{}), id)
                .a(StringDecoder.a(new byte[]{}), text)
                .a(StringDecoder.a(new byte[]{}));
    }

    public static void reportMidNameAlternate(Context context, long mid, String name) {
        Router3.a().a(context)
                .a("mid", mid)
                .a("name", name)
                .a(StringDecoder.a(new byte[]{}), StringDecoder.a(new byte[]{}))
                .a(StringDecoder.a(new byte[]{}));
    }

    public static void routeUri(@NonNull Context context, @NonNull Uri uri) {
        String url = uri.toString();
        // A URL that starts with neither prefix goes through openUri with the flag set; only a
        // match on one of the two prefixes takes the encoded path.
        if (!url.startsWith(StringDecoder.a(new byte[]{})) && !url.startsWith(StringDecoder.a(new byte[]{}))) {
            openUri(context, uri);
            return;
        }
        openEncodedUri(context, uri);
    }

    public static void reportUriCount(Context context, String uri) {
        Router3.a().a(context)
                .a("uri", uri)
                .a(StringDecoder.a(new byte[]{}), 0)
                .a(StringDecoder.a(new byte[]{}));
    }

    public static Intent buildUriIntent(Context context, String uri) {
        Bundle args = new Bundle();
        // Builds the same Bundle as openUriWithFlag(uri, true), with the flag fixed at 1, but
        // returns the chain's result cast to Intent.
        args.putString("uri", uri.toString());
        args.putInt(StringDecoder.a(new byte[]{}), 1);
        return (Intent) Router3.a().a(context)
                .a(args)
                .b(StringDecoder.a(new byte[]{}));
    }

    public static void reportIdSecondary(Context context, int id) {
        Router3.a().a(context)
                .a(id)
                .a(StringDecoder.a(new byte[]{}));
    }

    private static void openEncodedUri(@NonNull Context context, @NonNull Uri uri) {
        // Every failure below (missing parameter, digits-only value, decode or parse error, wrong
        // type or non-positive id) falls through to the toast at the end.
        String urlQuery = uri.getQueryParameter(StringDecoder.a(new byte[]{}));
        boolean isSucceed = false;
        // A null parameter is skipped, and so is an empty or digits-only one, because
        // TextUtils.isDigitsOnly returns true for an empty string; for example "12345" goes
        // straight to the toast.
        if (urlQuery != null && !TextUtils.isDigitsOnly(urlQuery)) {
            JSONObject jsonObject = null;
            try {
                // the parameter is URL-encoded Base64 of a JSON object
                String jsonStr = new String(Base64.decode(URLDecoder.decode(urlQuery),
                        Base64.NO_WRAP));
                // Any exception from URL decoding, Base64 decoding or parsing is caught below and
                // logged, which leaves jsonObject null.
                jsonObject = JsonUtils.parse(jsonStr);
            } catch (Exception e) {
                BLog.e(StringDecoder.a(new byte[]{}), e.getMessage());
            }
            if (jsonObject != null) {
                // fastjson's getIntValue and getLongValue return 0 for a missing key, so a JSON
                // object without these fields fails the check; for example {"type":1} with no id
                // gives avid 0 and shows the toast.
                int type = jsonObject.getIntValue("type");
                long avid = jsonObject.getLongValue("");
                if (type == 1 && avid > 0) {
                    Router3.a().a(context)
                            .a(StringDecoder.a(new byte[]{}), avid)
                            .a(StringDecoder.a(new byte[]{}));
                    isSucceed = true;
                }
            }
        }
        // Runs when no route was made, including when the parameter never reached JSON parsing.
        if (!isSucceed) {
            ToastUtils.show(context, StringDecoder.a(new byte[]{}));
        }
    }

    public static FreeDataTransModel loadFreeDataModel(Context context, String arg) {
        String jsonStr = (String) Router3.a().a(context)
                .a(StringDecoder.a(new byte[]{}), StringDecoder.a(new byte[]{}))
                .a(StringDecoder.a(new byte[]{}), arg)
                .c(StringDecoder.a(new byte[]{})).b();
        // A null or empty result returns null before parsing is tried.
        if (TextUtils.isEmpty(jsonStr)) return null;
        FreeDataTransModel jsonModel = null;
        try {
            // A parse failure is logged and the method returns null, so callers must handle null
            // both here and from the empty check above.
            jsonModel = (FreeDataTransModel) JSONObject.parseObject(jsonStr, FreeDataTransModel.class);
        } catch (Exception e) {
            BLog.dfmt(StringDecoder.a(new byte[]{}), e.getMessage());
        }
        return jsonModel;
    }
}
