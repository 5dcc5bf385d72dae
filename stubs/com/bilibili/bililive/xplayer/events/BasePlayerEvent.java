package com.bilibili.bililive.xplayer.events;

/**
 * Stand-in for the player library's event names: the popups a player plugin may ask to show, each with its
 * priority (a popup hides a shown one of no higher priority).
 */
public final class BasePlayerEvent {

    private BasePlayerEvent() {
    }

    public enum DemandPopupWindows {
        PreLoading(0),
        MeteredAlert(1),
        Pay_Episode(2);

        public final int priority;

        DemandPopupWindows(int priority) {
            this.priority = priority;
        }
    }

    /** Handed round with a popup that asks to show: each shown popup adds whether it blocks it. */
    public static final class PopupCheck {
        public final java.util.List<Boolean> results = new java.util.ArrayList<>();
    }
}
