package app.live.ui;

import android.text.style.ClickableSpan;

/** A tappable part of a clip's description (a tag): the holder says what a tap does. */
public abstract class ClickSpan extends ClickableSpan {
}
