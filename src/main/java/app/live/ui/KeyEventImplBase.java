package app.live.ui;

import android.view.KeyEvent;

/**
 * Meta-state checks done by hand: only shift, alt and sym count, left and right alike.
 */
class KeyEventImplBase implements KeyEventImpl {
    private static final int META_MASK = KeyEvent.META_SHIFT_ON | KeyEvent.META_ALT_ON | KeyEvent.META_SYM_ON;

    @Override
    public boolean hasMetaState(int metaState) {
        return (metaState & META_MASK) != 0;
    }

    @Override
    public boolean hasMetaStateFlags(int metaState, int flags) {
        return (metaState & META_MASK) == (flags & META_MASK);
    }

    @Override
    public boolean matchesKeyEvent(KeyEvent keyEvent) {
        return keyEvent.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN;
    }
}
