/*
 * Activity callbacks that a listener receives along with a JsBridge2 passed in through
 * setListener; two of them return a boolean.
 */
package app.live.ui;

import android.content.Intent;
import android.support.annotation.NonNull;

public interface ActivityLifecycleListener {
    void setListener(@NonNull JsBridge2 bridge);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onDestroy();

    boolean onBackPressed2();
}
