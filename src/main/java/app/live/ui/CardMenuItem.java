package app.live.ui;

/** One row of a card's pop-up menu: its icon, its text and what a tap does. */
public class CardMenuItem {
    public final int iconRes;
    public final CharSequence text;
    public final ViewClickHelper.ViewClickCallback callback;

    public CardMenuItem(int iconRes, CharSequence text, ViewClickHelper.ViewClickCallback callback) {
        this.iconRes = iconRes;
        this.text = text;
        this.callback = callback;
    }
}
