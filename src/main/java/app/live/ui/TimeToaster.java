/*
 * Opens live-room pages. showDefault and showTime hand a URI to LiveRouter, while openRenewPage
 * and openWalletPage start an activity that carries the room bundle as extras.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveBuyVipActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGoldRechargeActivity;

public class TimeToaster {

    private static final String FIRST_TEXT = StringDecoder.decode(new byte[]{});
    private static final String SECOND_TEXT = StringDecoder.decode(new byte[]{});

    public static void showDefault(Context context) {
        LiveRouter.openUri(context, StringDecoder.decode(new byte[]{}));
    }

    public static void showTime(Context context, long time) {
        showTime(context, time, 0);
    }

    public static void showTime(Context context, long time, int counter) {
        // A time of zero or less returns without opening anything.
        if (time <= 0) {
            return;
        }
        String uri;
        // A positive counter puts both counter and time into the URI, for example counter 3 and
        // time 60. Otherwise only the time is appended, so showTime(context, 60) routes with just
        // 60.
        if (counter > 0) {
            uri = StringDecoder.decode(new byte[]{}) + counter + StringDecoder.decode(new byte[]{}) + time;
        } else {
            uri = StringDecoder.decode(new byte[]{}) + time;
        }
        LiveRouter.openUri(context, uri);
    }

    /** The vip's renewal page, for the room that the bundle names (the widget's wallet dialog passes its kind as type). */
    public static void openRenewPage(Activity activity, Bundle roomParams, int type) {
        activity.startActivity(new Intent(activity, LiveBuyVipActivity.class).putExtras(roomParams));
    }

    /** The wallet's recharge page, for the room that the bundle names. */
    public static void openWalletPage(Activity activity, Bundle roomParams) {
        activity.startActivity(new Intent(activity, LiveGoldRechargeActivity.class).putExtras(roomParams));
    }
}
