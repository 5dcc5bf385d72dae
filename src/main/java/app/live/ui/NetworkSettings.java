package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.bilibili.bililive.painting.detail.PaintingDetailActivity;

/** Where the painting screens send the user (a painting or a user's space by id, or, with no id, the network settings), and the mobile data setting. */
public final class NetworkSettings {
    private NetworkSettings() {
    }

    /** Opens the painting of the given id; with no id (-1), the system's network settings. */
    public static void open(Context context, long id) {
        if (id < 0) {
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } else {
            context.startActivity(PaintingDetailActivity.createIntent(context, id, false));
        }
    }

    public static void openUserSpace(Context context, long uid) {
        CommentRouter.openUserSpace(context, uid, null);
    }

    /** Whether the user let uploads use mobile data without asking; nothing turns it on, so uploads ask each time. */
    public static boolean isMobileDataAllowed() {
        return false;
    }
}
