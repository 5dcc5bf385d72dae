/*
 * Holds two static helpers with no shared state. One sends an asynchronous delete request and
 * toasts its outcome, and the other reads the active network to decide on inline playback.
 */
package app.live.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Actions a following feed hands on: deleting one's own dynamic, and whether clips play inline (on Wi-Fi). */
public class FollowingRouter {

    public static void handleDelete(Context context, int dynamicId) {
        PublishApi.deleteDynamic(dynamicId, new ApiDataCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtils.showShort(context, R.string.following_deleted);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showShort(context, R.string.following_delete_failed);
            }
        });
    }

    public static boolean isInlinePlayEnabled(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected Wi-Fi network counts. A missing connectivity service, no active network
        // or mobile data each give false.
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
