/*
 * Wraps navigation and service lookups in static helpers. Each helper takes the shared Router3
 * instance, attaches a context or fragment and extras, then opens, calls, invokes, dispatches or
 * prepares and executes a route whose string comes from StringDecoder at the call site. The class
 * keeps no mutable state; its constants are decoded once when the class loads. Failures from call,
 * invoke or execute are caught and logged, or swallowed in isNotificationOn, and boolean queries
 * then return false. openByType is the only helper that chains others: it picks a private route
 * and then always dispatches an event.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.MusicCard;

import java.util.regex.Pattern;

import tv.danmaku.android.log.BLog;

public class JumpHelper {

    /**
     * These finals have no initializer, so Java requires the static block below to assign each of
     * them exactly once.
     */
    public static final String textAlpha;
    public static final String textBravo;
    public static final String textCharlie;
    public static final String textDelta;
    public static final String textEcho;
    public static final String textFoxtrot;
    public static final String textGolf;
    public static final String textHotel;
    public static final String textIndia;
    private static final String textJuliet;
    private static final String textKilo;
    private static final String textLima;
    private static final String textMike;
    private static final String textNovember;
    /**
     * Field initializers and the static block run in source order, so these key constants are
     * decoded before any text field is assigned.
     */
    public static final String keyAlpha    = StringDecoder.decode(new byte[]{});
    public static final String keyBravo    = StringDecoder.decode(new byte[]{});
    public static final String keyCharlie  = StringDecoder.decode(new byte[]{});
    public static final String keyDelta    = StringDecoder.decode(new byte[]{});
    public static final String keyEcho     = StringDecoder.decode(new byte[]{});
    public static final String keyFoxtrot  = StringDecoder.decode(new byte[]{});
    public static final String keyGolf     = StringDecoder.decode(new byte[]{});
    public static final String keyHotel    = StringDecoder.decode(new byte[]{});
    public static final String keyIndia    = StringDecoder.decode(new byte[]{});
    public static final String keyJuliet   = StringDecoder.decode(new byte[]{});
    public static final String keyKilo     = StringDecoder.decode(new byte[]{});
    public static final String keyLima     = StringDecoder.decode(new byte[]{});
    public static final String keyMike     = StringDecoder.decode(new byte[]{});
    public static final String keyNovember = StringDecoder.decode(new byte[]{});
    public static final String keyOscar    = StringDecoder.decode(new byte[]{});
    public static final String keyPapa     = StringDecoder.decode(new byte[]{});
    public static final String keyQuebec   = StringDecoder.decode(new byte[]{});
    public static final String keyRomeo    = StringDecoder.decode(new byte[]{});
    public static final String keySierra   = StringDecoder.decode(new byte[]{});
    public static final String keyTango    = StringDecoder.decode(new byte[]{});
    public static final String keyUniform  = StringDecoder.decode(new byte[]{});
    public static final String keyVictor   = StringDecoder.decode(new byte[]{});
    public static final String keyWhiskey  = StringDecoder.decode(new byte[]{});
    public static final String keyXray     = StringDecoder.decode(new byte[]{});
    public static final String keyYankee   = StringDecoder.decode(new byte[]{});
    public static final String keyZulu     = StringDecoder.decode(new byte[]{});

    static {
        // Runs once, at class initialization.
        textAlpha = StringDecoder.decode(new byte[]{});
        textBravo = StringDecoder.decode(new byte[]{});
        textCharlie = StringDecoder.decode(new byte[]{});
        textDelta = StringDecoder.decode(new byte[]{});
        textEcho = StringDecoder.decode(new byte[]{});
        textFoxtrot = StringDecoder.decode(new byte[]{});
        textGolf = StringDecoder.decode(new byte[]{});
        textHotel = StringDecoder.decode(new byte[]{});
        textIndia = StringDecoder.decode(new byte[]{});
        textJuliet = StringDecoder.decode(new byte[]{});
        textKilo = StringDecoder.decode(new byte[]{});
        textLima = StringDecoder.decode(new byte[]{});
        textMike = StringDecoder.decode(new byte[]{});
        textNovember = StringDecoder.decode(new byte[]{});
    }

    public static void openHome(Context context) {
        Router3.getInstance()
                .withContext(context)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * The index is passed only as the forResult value, not as an extra.
     */
    public static void openTab(Context context, int index) {
        Router3.getInstance()
                .withContext(context)
                .forResult(index)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Type 0 opens the default route with no id, and types 1 and 2 go through sendEvent with the
     * type as an extra. Any other type opens nothing. dispatchEvent still runs in every case, so
     * type 5 produces only the dispatch.
     */
    public static void openByType(Context context, int type, long id) {
        if (type == 0) {
            openDefault(context);
        } else if (type == 1) {
            sendEvent(context, 1, id);
        } else if (type == 2) {
            sendEvent(context, 2, id);
        }
        dispatchEvent();
    }

    /**
     * Both values travel as extras under separately decoded keys.
     */
    public static void openWithParam(Context context, int index, String param) {
        Router3.getInstance()
                .withContext(context)
                .putInt(StringDecoder.decode(new byte[]{}), index)
                .putString(StringDecoder.decode(new byte[]{}), param)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * The mid goes under the literal key "mid", next to a decoded key and value pair.
     */
    public static void openUserSpace(Context context, long mid) {
        Router3.getInstance().withContext(context)
                .putLong("mid", mid)
                .putString(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * The bundle is attached as given. A failure in call is logged by its message and the caller
     * gets no signal.
     */
    public static void openWithBundle(Context context, Bundle extras) {
        try {
            Router3.getInstance().withContext(context)
                    .withExtras(extras)
                    .call(StringDecoder.decode(new byte[]{}));
        } catch (Exception e) {
            BLog.e(e.getMessage());
        }
    }

    /**
     * The session is serialized with toJsonString before routing, so a null session throws
     * NullPointerException here, outside any catch.
     */
    public static void openClipEditor(Context context, VideoClipEditSession session) {
        Router3.getInstance()
                .withContext(context)
                .putString(StringDecoder.decode(new byte[]{}), session.toJsonString())
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void openMusicCard(Context context, MusicCard card) {
        // A null card is ignored silently, with nothing logged.
        if (card == null) {
            return;
        }
        // Fields are joined with decoded separators in a fixed order: author, id, upId, title,
        // upper, cover. String concatenation turns a null field into the text null.
        String str = StringDecoder.decode(new byte[]{}) + card.author
                + StringDecoder.decode(new byte[]{}) + card.id
                + StringDecoder.decode(new byte[]{}) + card.upId
                + StringDecoder.decode(new byte[]{}) + card.title
                + StringDecoder.decode(new byte[]{}) + card.upper
                + StringDecoder.decode(new byte[]{}) + card.cover
                + StringDecoder.decode(new byte[]{});
        try {
            Router3.getInstance().withContext(context)
                    .call(StringDecoder.decode(new byte[]{}) + str);
        } catch (Exception e) {
            BLog.e(e.getMessage());
        }
    }

    /**
     * Uses -1 as the forResult value and passes the string as an extra.
     */
    public static void openUri(Context context, String str) {
        Router3.getInstance()
                .withContext(context)
                .forResult(-1)
                .putString(StringDecoder.decode(new byte[]{}), str)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Delegates with both coordinates set to zero.
     */
    public static void openVideo(Context context, String str, long startAtMS) {
        openVideoAt(context, str, startAtMS, 0, 0);
    }

    public static void openVideoAt(Context context, String str, long startAtMS, float x, float y) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(new byte[]{}), str);
        // Long division runs before widening to float, so 2500 ms is stored as 2.0 and the
        // fraction is dropped.
        bundle.putFloat(StringDecoder.decode(new byte[]{}), startAtMS / 1000L);
        bundle.putFloat(StringDecoder.decode(new byte[]{}), x);
        bundle.putFloat(StringDecoder.decode(new byte[]{}), y);
        Router3.getInstance().withContext(context)
                .withExtras(bundle)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Null or empty input returns at once. Input that fails the decoded pattern goes to
     * CardActionRouter with 0 and stops there. Only matching input is opened under the literal key
     * "uri" with an int extra of 1.
     */
    public static void openUriOrBrowser(Context context, String str, String pvId) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // The pattern is compiled again on every call, and matches requires the whole string to
        // fit it.
        if (!Pattern.compile(StringDecoder.decode(new byte[]{})).matcher(str).matches()) {
            CardActionRouter.route(context, str, 0);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uri", str);
        bundle.putInt(StringDecoder.decode(new byte[]{}), 1);
        Router3.getInstance().withContext(context)
                .withExtras(bundle)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Fragment-based variant: destId becomes the forResult value, and a fixed int 6 is sent with
     * the index and popStatus.
     */
    public static void openFragmentTab(Fragment fragment, int index, boolean popStatus, int destId) {
        Router3.getInstance()
                .forResult(destId)
                .withFragment(fragment)
                .putInt(StringDecoder.decode(new byte[]{}), index)
                .putBoolean(StringDecoder.decode(new byte[]{}), popStatus)
                .putInt(StringDecoder.decode(new byte[]{}), 6)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * The result is cast to Boolean and unboxed inside the try. A null result or a non-Boolean
     * result throws there, is logged, and yields false.
     */
    public static boolean isEnabled() {
        try {
            return (Boolean) Router3.getInstance().invoke(StringDecoder.decode(new byte[]{}));
        } catch (Exception e) {
            BLog.e(e.getMessage());
        }
        return false;
    }

    /**
     * Fire-and-forget invoke. The return value is ignored and errors are only logged.
     */
    public static void resetState() {
        try {
            Router3.getInstance().invoke(StringDecoder.decode(new byte[]{}));
        } catch (Exception e) {
            BLog.e(e.getMessage());
        }
    }

    /**
     * The request code reaches the router only through forResult.
     */
    public static void openWithRequestCode(Context context, int requestCode) {
        Router3.getInstance()
                .withContext(context)
                .forResult(requestCode)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Shared by types 1 and 2 of openByType. The type and id go as extras so one route serves
     * both.
     */
    private static void sendEvent(Context context, int type, long id) {
        Router3.getInstance()
                .withContext(context)
                .putInt(StringDecoder.decode(new byte[]{}), type)
                .putLong(StringDecoder.decode(new byte[]{}), id)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void openVideoByAvid(Context context, long avid) {
        // The long is narrowed with a cast, keeping its low 32 bits, and sent as an int extra
        // along with a fixed from value of 516.
        int aid = (int) avid;
        try {
            Router3.getInstance().withContext(context)
                    .putInt("avid", aid)
                    .putInt("from", 516)
                    .call(StringDecoder.decode(new byte[]{}));
        } catch (Exception e) {
            BLog.e(e.getMessage());
        }
    }

    /**
     * Same fallback as isEnabled, but the call carries the context. A null or non-Boolean result
     * ends in false after logging.
     */
    public static boolean checkFlag(Context context) {
        try {
            return (Boolean) Router3.getInstance().withContext(context)
                    .call(StringDecoder.decode(new byte[]{}));
        } catch (Exception e) {
            BLog.e(e.getMessage());
        }
        return false;
    }

    /**
     * Errors from call are logged, not rethrown.
     */
    public static void openMain(Context context) {
        try {
            Router3.getInstance().withContext(context)
                    .call(StringDecoder.decode(new byte[]{}));
        } catch (Exception e) {
            BLog.e(e.getMessage());
        }
    }

    public static void openAvDetail(Context context, long avid) {
        // Builds the same extras as openVideoByAvid, including the int narrowing, but calls a
        // separately decoded route.
        int aid = (int) avid;
        try {
            Router3.getInstance().withContext(context)
                    .putInt("avid", aid)
                    .putInt("from", 516)
                    .call(StringDecoder.decode(new byte[]{}));
        } catch (Exception e) {
            BLog.e(e.getMessage());
        }
    }

    /**
     * Returns false when invoke throws or returns something that is not a Boolean.
     */
    public static boolean isActive() {
        try {
            return (Boolean) Router3.getInstance().invoke(StringDecoder.decode(new byte[]{}));
        } catch (Exception e) {
            BLog.e(e.getMessage());
        }
        return false;
    }

    /**
     * Like resetState, the invoke result is discarded and failures are logged.
     */
    public static void clearState() {
        try {
            Router3.getInstance().invoke(StringDecoder.decode(new byte[]{}));
        } catch (Exception e) {
            BLog.e(e.getMessage());
        }
    }

    /**
     * Reached only from openByType when the type is 0.
     */
    private static void openDefault(Context context) {
        Router3.getInstance()
                .withContext(context)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * The request has no context. It is prepared and then executed, and any exception, including a
     * failed Boolean cast, returns false without logging, unlike the other queries.
     */
    public static boolean isNotificationOn() {
        try {
            Object result = Router3.getInstance()
                    .putString(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .prepare(StringDecoder.decode(new byte[]{}))
                    .execute();
            return (Boolean) result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Has no try block, so an exception from dispatch propagates out of openByType after the
     * type-specific route has already opened.
     */
    private static void dispatchEvent() {
        Router3.getInstance().dispatch(StringDecoder.decode(new byte[]{}));
    }
}
