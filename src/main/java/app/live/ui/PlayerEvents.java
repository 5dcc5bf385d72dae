/*
 * Names the string events that PlayerEventListener.postEvent carries between the player and its
 * panels. Each constant's value is spelled exactly like its name, so a receiver comparing against
 * the literal text and one comparing against the constant agree. Changing a value quietly stops
 * every receiver that still matches the old text.
 */
package app.live.ui;

/** The names of the events the player and its panels post to each other. */
public final class PlayerEvents {

    /**
     * The list is in alphabetical order of name. Prefixed and unprefixed names are plain strings
     * posted the same way, so the EVENT_ prefix groups nothing by itself.
     */
    public static final String BACKGROUND_PLAY_CLOSED = "BACKGROUND_PLAY_CLOSED";
    public static final String BACK_PRESSED = "BACK_PRESSED";
    public static final String ENTER_FULLSCREEN = "ENTER_FULLSCREEN";
    /**
     * EVENT_DANMAKU_SEND and EVENT_SEND_DANMAKU (below) are two different strings, so a receiver
     * listening for one never sees the other.
     */
    public static final String EVENT_DANMAKU_SEND = "EVENT_DANMAKU_SEND";
    public static final String EVENT_DANMAKU_STATE = "EVENT_DANMAKU_STATE";
    public static final String EVENT_DANMAKU_VISIBILITY = "EVENT_DANMAKU_VISIBILITY";
    public static final String EVENT_ERROR_CODE = "EVENT_ERROR_CODE";
    public static final String EVENT_HIDE_CONTROLS = "EVENT_HIDE_CONTROLS";
    public static final String EVENT_HIDE_PANELS = "EVENT_HIDE_PANELS";
    public static final String EVENT_HOT_WORD_DISMISSED = "EVENT_HOT_WORD_DISMISSED";
    public static final String EVENT_HOT_WORD_SEND = "EVENT_HOT_WORD_SEND";
    public static final String EVENT_HOT_WORD_SHOWN = "EVENT_HOT_WORD_SHOWN";
    public static final String EVENT_INFO_DISMISS = "EVENT_INFO_DISMISS";
    public static final String EVENT_INFO_HIDE = "EVENT_INFO_HIDE";
    public static final String EVENT_INFO_SHOW = "EVENT_INFO_SHOW";
    public static final String EVENT_PANEL_CLICK = "EVENT_PANEL_CLICK";
    public static final String EVENT_PROGRESS = "EVENT_PROGRESS";
    /**
     * EVENT_REPORT and REPORT are likewise separate events, as are BACK_PRESSED and
     * EVENT_REQUEST_BACK; posting one does not reach listeners of the other.
     */
    public static final String EVENT_REPORT = "EVENT_REPORT";
    public static final String EVENT_REQUEST_BACK = "EVENT_REQUEST_BACK";
    public static final String EVENT_SEND_DANMAKU = "EVENT_SEND_DANMAKU";
    public static final String EVENT_SHOW_CONTROLS = "EVENT_SHOW_CONTROLS";
    public static final String EVENT_SHOW_ERROR = "EVENT_SHOW_ERROR";
    public static final String EVENT_SHOW_MESSAGE = "EVENT_SHOW_MESSAGE";
    public static final String EVENT_SHOW_SCREENSHOT_SHARE = "EVENT_SHOW_SCREENSHOT_SHARE";
    public static final String EVENT_VIEWER_COUNT = "EVENT_VIEWER_COUNT";
    public static final String GIFT_DIALOG_DISMISSED = "GIFT_DIALOG_DISMISSED";
    public static final String GIFT_DIALOG_SHOWN = "GIFT_DIALOG_SHOWN";
    public static final String HOT_WORD_CLICK = "HOT_WORD_CLICK";
    public static final String PANEL_CLOSED = "PANEL_CLOSED";
    public static final String PANEL_SHOWN = "PANEL_SHOWN";
    public static final String PLAYER_REFRESHED = "PLAYER_REFRESHED";
    public static final String PLAYING_STATE_CHANGED = "PLAYING_STATE_CHANGED";
    public static final String REPORT = "REPORT";
    public static final String RESTORE_ORIENTATION = "RESTORE_ORIENTATION";
    public static final String SETTING_CHANGED = "SETTING_CHANGED";
    public static final String SHOW_GIFT = "SHOW_GIFT";
    public static final String TOGGLE_VERTICAL_FULLSCREEN = "TOGGLE_VERTICAL_FULLSCREEN";

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private PlayerEvents() {
    }
}
