/*
 * Contract for a share backend: check a platform id with isSupported, then call share.
 */
package app.live.ui;

import android.os.Bundle;

@Deprecated
public interface ShareHandler {

    boolean isSupported(String platformId);

    void share(String platformId, Bundle data, ShareCallbacks.Listener callback);

}
