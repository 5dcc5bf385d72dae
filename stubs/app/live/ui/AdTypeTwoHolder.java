package app.live.ui;

import android.view.View;

/**
 * Ad SDK stand-in (ad services are not rebuilt): an ad card laid out as type two.
 */
class AdTypeTwoHolder extends AdFeedHolder {
    AdTypeTwoHolder(View itemView) {
        super(itemView);
    }
}
