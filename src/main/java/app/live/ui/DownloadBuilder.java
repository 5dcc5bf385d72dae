/*
 * A TransitionImpl whose constructor registers the given DownloadContext together with a new
 * DownloadStrategy through addListenerWithValue.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class DownloadBuilder
        extends TransitionImpl {
    public DownloadBuilder(DownloadContext downloadContext) {
        addListenerWithValue(downloadContext, new DownloadStrategy());
    }
}
