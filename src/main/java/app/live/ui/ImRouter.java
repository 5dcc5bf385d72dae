/*
 * Static helpers that open app routes through Router3. Each one puts the caller's values, and
 * sometimes a fixed number, as typed extras under keys decoded by StringDecoder, then opens a
 * decoded route. Two scheme helpers instead turn a scheme string into an intent. openScheme starts
 * it only when an activity in this app's own package matches, and openSchemeWithFlag asks Router3
 * for the intent and logs any failure. The class keeps no state beyond its decoded constants.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bilibili.bilibililive.im.business.message.ShareMessageV2;

import java.util.List;

public class ImRouter {

    /**
     * These are static final, so they are decoded once when the class loads; the public ones can
     * also be read by other classes.
     */
    private static final String keyName = StringDecoder.decode(new byte[]{});
    private static final String keyType = StringDecoder.decode(new byte[]{});

    public static final String eventName = StringDecoder.decode(new byte[]{});
    public static final String eventType = StringDecoder.decode(new byte[]{});
    public static final String eventValue = StringDecoder.decode(new byte[]{});
    private static final String keyId = StringDecoder.decode(new byte[]{});
    private static final String keyFrom = StringDecoder.decode(new byte[]{});
    private static final String keyTitle = StringDecoder.decode(new byte[]{});
    private static final String keyValue = StringDecoder.decode(new byte[]{});
    private static final String keyPage = StringDecoder.decode(new byte[]{});
    private static final String keyExtra = StringDecoder.decode(new byte[]{});
    public static final String eventPage = StringDecoder.decode(new byte[]{});
    public static final String eventSource = StringDecoder.decode(new byte[]{});
    public static final String eventTarget = StringDecoder.decode(new byte[]{});

    public static void reportEvent(Context context) {
        Router3.getInstance()
                .with(context)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Puts the group code and a fixed 7 under two keys. reportEventWithSubtype,
     * reportEventWithPageCode and reportEventWithTypeCode have the same shape, with fixed values
     * of 8, 41000 and 40000.
     */
    public static void reportEventWithCode(Context context, int groupCode) {
        Router3.getInstance()
                .with(context)
                .putInt(StringDecoder.decode(new byte[]{}), groupCode)
                .putInt(StringDecoder.decode(new byte[]{}), 7)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void reportEventWithId(Context context, long roomId) {
        Router3.getInstance().with(context)
                .putLong(StringDecoder.decode(new byte[]{}), roomId)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * content must be non-null, because its payload is read directly; action is passed as a long.
     */
    public static void reportShareMessage(Context context, long action, ShareMessageV2.Content content) {
        Router3.getInstance().with(context).putLong(StringDecoder.decode(new byte[]{}), action)
                .putString(StringDecoder.decode(new byte[]{}), content.getPayload())
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Unlike the other helpers, this one uses the plain literal keys mid and name, and type is
     * stored under name.
     */
    public static void reportEventWithName(Context context, long mid, String type) {
        Router3.getInstance().with(context)
                .putLong("mid", mid)
                .putString("name", type)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void reportEventWithDetails(Context context, long roomId, String groupName, String message) {
        Router3.getInstance()
                .with(context)
                .putLong(StringDecoder.decode(new byte[]{}), roomId)
                .putString(StringDecoder.decode(new byte[]{}), message)
                .putString(StringDecoder.decode(new byte[]{}), groupName)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Sends the room id, a fixed 5 and the isLiveStart flag.
     */
    public static void reportEventWithFlag(Context context, long roomId, boolean isLiveStart) {
        Router3.getInstance()
                .with(context)
                .putLong(StringDecoder.decode(new byte[]{}),
                        roomId)
                .putInt(StringDecoder.decode(new byte[]{}),
                        5)
                .putBoolean(StringDecoder.decode(new byte[]{}),
                        isLiveStart)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * A null or empty scheme does nothing. Otherwise a decoded suffix is appended, and the intent
     * is started only if resolveOwnActivity finds a match in this app.
     */
    public static void openScheme(Context context, String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        Intent schemeIntent = new Intent(StringDecoder.decode(new byte[]{}), Uri.parse(scheme + StringDecoder.decode(new byte[]{})));
        if (!resolveOwnActivity(context, schemeIntent)) {
            return;
        }
        context.startActivity(schemeIntent);
    }

    public static void openSchemeWithFlag(Context context, String scheme, boolean flag) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        // The flag becomes a digit, 1 for true and 0 for false, joined by '&' to a second part
        // with a fixed 0 and then to a third decoded part.
        Uri uri = Uri.parse(scheme + StringDecoder.decode(new byte[]{}) + (flag ? 1 : 0) + "&" + StringDecoder.decode(new byte[]{}) + 0 + "&" + StringDecoder.decode(new byte[]{}));
        Bundle extras = new Bundle();
        extras.putString("uri", uri.toString());
        try {
            // Router3 returns an Object that is cast to Intent. A null result starts nothing, and
            // any exception, including a failed cast or start, is logged instead of thrown.
            Intent intent = (Intent) Router3.getInstance().with(context).putExtras(extras).call(StringDecoder.decode(new byte[]{}));
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Points the intent at a matching activity of this app; false if there is none.
    private static boolean resolveOwnActivity(Context context, Intent intent) {
        // A null or empty match list means no activity can take the intent, so nothing is started.
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        if (matches == null || matches.isEmpty()) {
            return false;
        }
        // The first match whose package is this app's wins. Setting its class makes the intent
        // explicit, so only that activity is started.
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.equals(context.getPackageName())) {
                intent.setClassName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                return true;
            }
        }
        return false;
    }

    public static void reportEventWithSubtype(Context context, int subType) {
        Router3.getInstance()
                .with(context)
                .putInt(StringDecoder.decode(new byte[]{}), subType)
                .putInt(StringDecoder.decode(new byte[]{}), 8)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void reportEventWithPageCode(Context context, int code) {
        Router3.getInstance()
                .with(context)
                .putInt(StringDecoder.decode(new byte[]{}), code)
                .putInt(StringDecoder.decode(new byte[]{}), 41000)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void reportEventWithTypeCode(Context context, int code) {
        Router3.getInstance()
                .with(context)
                .putInt(StringDecoder.decode(new byte[]{}), code)
                .putInt(StringDecoder.decode(new byte[]{}), 40000)
                .open(StringDecoder.decode(new byte[]{}));
    }
}
