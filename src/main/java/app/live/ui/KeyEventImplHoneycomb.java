/*
 * Answers the meta-state questions through the platform's own KeyEvent helpers instead of a
 * hand-made mask.
 */
package app.live.ui;

import android.view.KeyEvent;

/**
 * Meta-state checks by the platform (API 11 and up).
 */
class KeyEventImplHoneycomb implements KeyEventImpl {
    @Override
    public boolean hasMetaState(int metaState) {
        // Normalizing first, so any modifier or lock state gives a nonzero result.
        return KeyEvent.normalizeMetaState(metaState) != 0;
    }

    @Override
    public boolean hasMetaStateFlags(int metaState, int flags) {
        // True only when the active modifiers are exactly those in flags; lock states are ignored.
        return KeyEvent.metaStateHasModifiers(metaState, flags);
    }

    @Override
    public boolean matchesKeyEvent(KeyEvent keyEvent) {
        return keyEvent.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN;
    }
}
