/*
 * Share targets: check a platform name, then share with a listener.
 */
package app.live.ui;

import android.os.Bundle;

public interface SharePlatform2 {
    boolean isSupported(String platform);

    void share(String platform, Bundle params, ShareManager.ShareListener listener);
}
