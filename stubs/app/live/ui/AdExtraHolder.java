package app.live.ui;

import android.view.View;

/**
 * Ad SDK stand-in (ad services are not rebuilt): an ad card's extra content part; like the detail part, it binds nothing.
 */
class AdExtraHolder extends AdDetailHolder {
    AdExtraHolder(View itemView) {
        super(itemView);
    }
}
