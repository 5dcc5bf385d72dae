/*
 * Wraps a BundleStore looked up through AlarmScheduler under a decoded route. Reads are done by
 * committing a request bundle, with a registered callback that writes the reply into the bundle
 * field. Writes commit a bundle holding a boolean flag.
 */
package app.live.ui;

import android.os.Bundle;

public class SessionStore {

    private Bundle bundle;
    private BundleStore<Bundle> bundleStore;
    private BundleCallback.Listener<Bundle> bundleCallback;
    private boolean inited = false ;

    public SessionStore(){
        initStore();
    }

    public long getPosition(){
        Bundle bundle = loadBundle();
        if (bundle == null) {
            // Integer.MIN_VALUE is the no-data sentinel, also used when the key is absent.
            return Integer.MIN_VALUE;
        }
        return bundle.getLong(StringDecoder.decode(new byte[]{}),Integer.MIN_VALUE);
    }

    public void saveFlag(boolean exist){
        Bundle extras = new Bundle();
        extras.putString(StringDecoder.decode(new byte[]{}),StringDecoder.decode(new byte[]{}));
        extras.putBoolean(StringDecoder.decode(new byte[]{}), exist);
        bundleStore.put(extras).commit();
    }

    private Bundle loadBundle(){
        Bundle parameters = new Bundle();
        parameters.putString(StringDecoder.decode(new byte[]{}),StringDecoder.decode(new byte[]{}));
        // the callback stores the result in the bundle field
        bundleStore.register(bundleCallback).put(parameters).commit();
        // Returns whatever the callback last stored, which stays null until a reply has been
        // delivered.
        return bundle;
    }


    private void initStore() {
        if(bundleStore == null){
            RouteResult result = AlarmScheduler.get().find(StringDecoder.decode(new byte[]{}));
            // If the looked-up result is not a BundleStore, bundleStore stays null.
            if(result instanceof BundleStore) {
                bundleStore = (BundleStore) result;
            }
        }
        if(bundleCallback == null){
            bundleCallback = new BundleCallback.Listener<Bundle>() {
                @Override
                public void onResult(Bundle data) {
                    bundle = data ;
                }
            };
        }

    }

}
