package app.live.ui;

import android.view.View;

/**
 * Ad SDK stand-in (ad services are not rebuilt): an ad card laid out as type one.
 */
class AdTypeOneHolder extends AdFeedHolder {
    AdTypeOneHolder(View itemView) {
        super(itemView);
    }
}
