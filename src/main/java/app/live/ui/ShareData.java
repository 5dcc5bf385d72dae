/*
 * Holds one Bundle in a public, non-final field that callers may read or replace.
 */
package app.live.ui;

import android.os.Bundle;

public final class ShareData {
    public Bundle bundle;

    public ShareData(Bundle dataBundle) {
        this.bundle = dataBundle;
    }
}
