package app.live.ui;

import android.view.View;

/**
 * Ad SDK stand-in (ad services are not rebuilt): an ad card's footer; like the detail part, it binds nothing.
 */
class AdFooterHolder extends AdDetailHolder {
    AdFooterHolder(View itemView) {
        super(itemView);
    }
}
