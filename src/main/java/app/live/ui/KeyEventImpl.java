package app.live.ui;

import android.view.KeyEvent;

/**
 * Key event meta-state checks of one platform level.
 */
interface KeyEventImpl {
    boolean hasMetaState(int metaState);

    boolean hasMetaStateFlags(int metaState, int flags);

    boolean matchesKeyEvent(KeyEvent keyEvent);
}
