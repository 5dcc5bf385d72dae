/*
 * Gathers static helpers that either build explicit Intents or send requests through Router3. On
 * the Intent path, a BiliLive, a BiliLiveV2 or a bare room id becomes a BiliLiveRoomInfo.
 * createRoomInfoIntent packs that into a Bundle, and createClassIntent targets a class by name.
 * These methods only return the Intent, so the caller must start it. On the router path, extras
 * and an optional request code are chained on Router3.getInstance().with(...), which ends in open
 * or resolve. Most keys and targets come from StringDecoder.decode, and the class holds only
 * static final strings, no mutable state.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLive;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveV2;
import com.bilibili.lib.pay.recharge.RechargeOrderInfo;
import com.bilibili.lib.pay.recharge.RechargeUiConfig;

public class LiveRouter {

    /**
     * These values are computed once during class initialization, so an exception thrown by
     * StringDecoder.decode surfaces as an initialization error on the first use of LiveRouter.
     */
    private static final String privateConstantP = StringDecoder.decode(new byte[]{});

    private static final String privateConstantQ = StringDecoder.decode(new byte[]{});

    private static final String privateConstantR = StringDecoder.decode(new byte[]{});

    private static final String privateConstantS = StringDecoder.decode(new byte[]{});

    public static final String routeConstantA = StringDecoder.decode(new byte[]{});

    public static final String routeConstantB = StringDecoder.decode(new byte[]{});

    public static final String routeConstantC = StringDecoder.decode(new byte[]{});

    public static final String routeConstantD = StringDecoder.decode(new byte[]{});

    public static final String routeConstantE = StringDecoder.decode(new byte[]{});

    public static final String routeConstantF = StringDecoder.decode(new byte[]{});

    public static final String routeConstantG = StringDecoder.decode(new byte[]{});

    public static final String routeConstantH = StringDecoder.decode(new byte[]{});

    public static final String routeConstantI = StringDecoder.decode(new byte[]{});

    public static final String routeConstantJ = StringDecoder.decode(new byte[]{});

    public static final String routeConstantK = StringDecoder.decode(new byte[]{});

    public static final String routeConstantL = StringDecoder.decode(new byte[]{});

    public static final String routeConstantM = StringDecoder.decode(new byte[]{});

    public static final String routeConstantN = StringDecoder.decode(new byte[]{});

    public static final String routeConstantO = StringDecoder.decode(new byte[]{});

    /**
     * Passes a null bundle, so createClassIntent adds no extras and the Intent carries only its
     * target class.
     */
    public static Intent createDefaultIntent(Context context) {
        return createClassIntent(context, StringDecoder.decode(new byte[]{}), null);
    }

    /**
     * Only the room id is filled in, and every other field keeps what a new BiliLiveRoomInfo
     * holds; requestCode is stored as an extra, not used to start anything.
     */
    public static Intent createRoomIntent(Context context, int roomId, int requestCode) {
        BiliLiveRoomInfo roomInfo = new BiliLiveRoomInfo();
        roomInfo.mRoomId = roomId;
        return createRoomInfoIntent(context, roomInfo, requestCode);
    }

    /**
     * Both values go in under decoded keys; a null backPlayUrl is still put, as a null string
     * entry.
     */
    public static Intent createExtrasIntent(Context context, int from, String backPlayUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), from);
        bundle.putString(StringDecoder.decode(new byte[]{}), backPlayUrl);
        return createClassIntent(context, StringDecoder.decode(new byte[]{}), bundle);
    }

    /**
     * live and live.mCover must be non-null, or the field reads throw NullPointerException.
     */
    public static Intent createLiveIntent(Context context, BiliLive live, int requestCode) {
        BiliLiveRoomInfo roomInfo = new BiliLiveRoomInfo();
        roomInfo.mRoomId = live.mRoomId;
        roomInfo.mTitle = live.mTitle;
        roomInfo.mCoverUrl = live.mCover.mSrc;
        roomInfo.mOnline = live.mOnline;

        // The two checks are independent rather than else-if, so a live with both URLs carries
        // both into the room info, and mParsedTime is written twice with the same value.
        if (live.hasPlayUrl()) {
            roomInfo.mPlayUrl = live.mPlayUrl;
            roomInfo.mParsedTime = live.mParsedTime;
        }
        if (live.hasPlayUrlResolved()) {
            roomInfo.mRealUrl = live.mRealUrl;
            roomInfo.mParsedTime = live.mParsedTime;
        }

        return createRoomInfoIntent(context, roomInfo, requestCode);
    }

    /**
     * The room id and mAreaV2ParentId are stored as separate ints beside the parcelable;
     * requestCode travels only as an extra, and nothing here starts the Intent.
     */
    public static Intent createRoomInfoIntent(Context context, BiliLiveRoomInfo roomInfo, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), roomInfo);
        bundle.putInt(StringDecoder.decode(new byte[]{}), roomInfo.mRoomId);
        bundle.putInt(StringDecoder.decode(new byte[]{}), roomInfo.mAreaV2ParentId);
        bundle.putInt(StringDecoder.decode(new byte[]{}), requestCode);
        return createClassIntent(context, StringDecoder.decode(new byte[]{}), bundle);
    }

    /**
     * Mirrors createLiveIntent for the BiliLiveV2 bean, reading the cover through getCoverUrl
     * instead of a nested field; live must be non-null.
     */
    public static Intent createLiveV2Intent(Context context, BiliLiveV2 live, int requestCode) {
        BiliLiveRoomInfo roomInfo = new BiliLiveRoomInfo();
        roomInfo.mRoomId = live.roomId;
        roomInfo.mTitle = live.title;
        roomInfo.mCoverUrl = live.getCoverUrl();
        roomInfo.mOnline = live.online;

        if (live.hasPlayUrl()) {
            roomInfo.mPlayUrl = live.playUrl;
            roomInfo.mParsedTime = live.parsedTime;
        }
        if (live.hasPlayUrlResolved()) {
            roomInfo.mRealUrl = live.realUrl;
            roomInfo.mParsedTime = live.parsedTime;
        }

        return createRoomInfoIntent(context, roomInfo, requestCode);
    }

    /**
     * setClassName(Context, String) takes the package from context, so className must name a
     * component in that package; a null bundle leaves the Intent without extras, otherwise
     * putExtras copies its mappings in.
     */
    public static Intent createClassIntent(Context context, String className, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(context, className);

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        return intent;
    }

    /**
     * Pairs a boolean false under a decoded key with from under the literal key "from";
     * showFragmentWithBundle uses it as its extras.
     */
    private static Bundle createSourceBundle(int from) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), false);
        bundle.putInt("from", from);
        return bundle;
    }

    /**
     * Both objects are stored as JSON strings from JsonUtils.toJson rather than as parcelables, so
     * the receiver must parse them back.
     */
    private static Bundle createRechargeBundle(RechargeOrderInfo orderInfo, RechargeUiConfig uiConfig) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(new byte[]{}), JsonUtils.toJson(orderInfo));
        bundle.putString(StringDecoder.decode(new byte[]{}), JsonUtils.toJson(uiConfig));
        return bundle;
    }

    /**
     * Delegates straight to LoginNavigator with the same activity and request code.
     */
    public static void startLogin(Activity activity, int requestCode) {
        LoginNavigator.startLogin(activity, requestCode);
    }

    public static void showDialogById(Context context, int layoutId) {
        Router3.getInstance().with(context)
                .requestCode(layoutId)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void showDialogWithExtras(Context context, int layoutId, String dialogMessage, int from) {
        Router3.getInstance().with(context)
                .extra(StringDecoder.decode(new byte[]{}), layoutId)
                .extra(StringDecoder.decode(new byte[]{}), dialogMessage)
                .extra(StringDecoder.decode(new byte[]{}), from)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * The from argument is used as the request code, while uid goes under the literal key "mid".
     */
    public static void showMidDialog(Context context, long uid, int from) {
        Router3.getInstance().with(context)
                .extra("mid", uid)
                .requestCode(from)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void showMidNameDialog(Context context, long uid, String userName) {
        Router3.getInstance().with(context)
                .extra("mid", uid)
                .extra("name", userName)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * 打开uri
     */
    public static void openUri(@NonNull Context context, @NonNull String uri) {
        openUriWithFlag(context, uri, false);
    }

    /**
     * 打开指定uri
     *
     * @param isBatch 标志位，以 1 或 0 传给路由
     */
    public static void openUriWithFlag(@NonNull Context context, @NonNull String uri, boolean isBatch) {
        // isBatch is encoded as an int: true becomes 1 and false becomes 0, so openUri always
        // sends 0.
        Bundle bundle = new Bundle();
        bundle.putString("uri", uri);
        bundle.putInt(StringDecoder.decode(new byte[]{}), isBatch ? 1 : 0);
        Router3.getInstance().with(context)
                .extras(bundle)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * The builder gets the fragment and then the fragment's context, in that order; a detached
     * fragment returns null from getContext(), and that null is what reaches with. layoutId is
     * passed as the request code.
     */
    public static void showFragmentDialog(Fragment fragment, int layoutId) {
        Router3.getInstance().with(fragment)
                .with(fragment.getContext())
                .requestCode(layoutId)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void showFragmentWithBundle(Fragment fragment, int from, int requestCode) {
        Router3.EventBuilder builder = Router3.getInstance().with(fragment)
                .extras(createSourceBundle(from));
        // -1 means no request code: with 5 the builder gets requestCode(5), with -1 the call is
        // skipped and none is set here.
        if (requestCode != -1) {
            builder.requestCode(requestCode);
        }
        builder.open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Same -1 rule as showFragmentWithBundle, but the order info and UI config travel as JSON
     * extras from createRechargeBundle.
     */
    public static void showRechargeDialog(Fragment fragment, RechargeOrderInfo orderInfo, RechargeUiConfig uiConfig, int requestCode) {
        Router3.EventBuilder builder = Router3.getInstance().with(fragment)
                .extras(createRechargeBundle(orderInfo, uiConfig));
        if (requestCode != -1) {
            builder.requestCode(requestCode);
        }
        // The route is resolved before opening; when the result is a RouteResultView its
        // transition is set to 0, 0, any other result is left as it is, and open still runs on the
        // same builder.
        RouteResult result = builder.resolve(StringDecoder.decode(new byte[]{}));
        if (result instanceof RouteResultView) {
            ((RouteResultView) result).setTransition(0, 0);
        }
        builder.open(StringDecoder.decode(new byte[]{}));
    }

    public static void showNoticeDialog(Context context) {
        Router3.getInstance().with(context)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void showNoticeDialogById(Context context, int layoutId) {
        Router3.getInstance().with(context)
                .requestCode(layoutId)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void showNoticeDialogWithCode(Context context, int layoutId, int from) {
        Router3.getInstance().with(context)
                .extra(StringDecoder.decode(new byte[]{}), layoutId)
                .extra(StringDecoder.decode(new byte[]{}), from)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void showAlertDialog(Context context) {
        Router3.getInstance().with(context)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void showAlertDialogById(Context context, int layoutId) {
        Router3.getInstance().with(context)
                .requestCode(layoutId)
                .open(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Passes -1 explicitly as the request code, unlike showFragmentWithBundle, where -1 suppresses
     * the requestCode call.
     */
    public static void showTipDialog(Context context) {
        Router3.getInstance().with(context)
                .requestCode(-1)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void showTipDialogById(Context context, int layoutId) {
        Router3.getInstance().with(context)
                .requestCode(layoutId)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void showTipDialogDefault(Context context) {
        Router3.getInstance().with(context)
                .requestCode(-1)
                .open(StringDecoder.decode(new byte[]{}));
    }

    @Nullable
    public static Intent getResultIntent(Context context) {
        return (Intent) Router3.getInstance().with(context)
                .resolve(StringDecoder.decode(new byte[]{}))
                .getResult();
    }

    /**
     * Opens its route with no extras or request code, the same call shape as showNoticeDialog and
     * showAlertDialog.
     */
    public static void showHintDialog(Context context) {
        Router3.getInstance().with(context)
                .open(StringDecoder.decode(new byte[]{}));
    }

    public static void showWarningDialog(Context context) {
        Router3.getInstance().with(context)
                .open(StringDecoder.decode(new byte[]{}));
    }
}
