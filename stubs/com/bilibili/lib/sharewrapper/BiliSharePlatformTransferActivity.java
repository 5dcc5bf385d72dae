package com.bilibili.lib.sharewrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the share library's hand-over screen, which passes a share to a third-party app's
 * SDK. No such SDK is here: the screen is started with the platform, the share bundle and the
 * token to answer under, and closes.
 */
public class BiliSharePlatformTransferActivity extends Activity {
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_SHARE = "share";
    public static final String EXTRA_TOKEN = "token";

    public static void start(Context context, String platform, Bundle share, String token) {
        Intent intent = new Intent(context, BiliSharePlatformTransferActivity.class);
        intent.putExtra(EXTRA_PLATFORM, platform);
        intent.putExtra(EXTRA_SHARE, share);
        intent.putExtra(EXTRA_TOKEN, token);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
