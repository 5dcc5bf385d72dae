/*
 * Two-step screen-capture setup for API 21 and later. requestScreenCapture opens the system
 * consent screen with request code 1. The resultCode and data later delivered to that Activity's
 * onActivityResult are passed to createMediaProjection to obtain the MediaProjection. Both methods
 * look up MediaProjectionManager through the application context.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.support.annotation.NonNull;

public class MediaProjectionHelper {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static MediaProjection createMediaProjection(@NonNull Context context, int resultCode, Intent data) {
        MediaProjectionManager projectionManager = (MediaProjectionManager)context.getApplicationContext().getSystemService(app.live.ui.StringDecoder.decode(new byte[]{}));
        // getMediaProjection returns null unless the user granted capture, which is reported as
        // RESULT_OK.
        return projectionManager.getMediaProjection(resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void requestScreenCapture(@NonNull Activity parent) {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) parent.getApplicationContext().getSystemService(app.live.ui.StringDecoder.decode(new byte[]{}));
        parent.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 1);
    }
}
