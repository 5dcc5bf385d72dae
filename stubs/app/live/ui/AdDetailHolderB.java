package app.live.ui;

import android.view.View;

/**
 * Ad SDK stand-in (ad services are not rebuilt): an ad card's second detail part; like the detail part, it binds nothing.
 */
class AdDetailHolderB extends AdDetailHolder {
    AdDetailHolderB(View itemView) {
        super(itemView);
    }
}
