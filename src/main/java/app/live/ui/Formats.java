package app.live.ui;

import java.text.DateFormat;

/** Shared date formats: the locale's date form for times too far back for a relative text. */
final class Formats {
    static final DateFormat dateFormat = DateFormat.getDateInstance();

    private Formats() {
    }
}
