/*
 * Sets up routing when the component initializes: onInit attaches the Application to a Router3
 * instance, then registers a Router2 provider that reads the account mid and device id each time
 * they are asked for.
 */
package app.live.ui;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class AppInitializer extends BaseComponent {

    protected void initSdk(Context context) {
        Router2.init(context, new Router2.Provider() {
            @Override
            public long getMid(Context ctx) {
                long mid;
                try {
                    mid = AccountManager.get(ctx).getMid();
                    return mid;
                } catch (Exception ex) {
                    // Any failure while reading the account gives a mid of 0 instead of
                    // propagating out of the provider.
                    mid = 0L;
                }

                return mid;
            }

            @Override
            public String getDeviceId() {
                return DeviceIds.get();
            }
        });
    }

    @Override
    public void onInit(@NonNull Context context, @Nullable String processName) {
        // The cast requires the context passed in to be the Application itself.
        Router3.get(StringDecoder.decode(new byte[]{})).attach((Application) context);
        this.initSdk(context);
    }
}
