package app.live.ui;

import android.content.DialogInterface;

/**
 * Stand-in for the click-statistics reporter: the program names each click event and its values here;
 * nothing is recorded or sent.
 */
public class ClickReporter {

    private ClickReporter() {
    }

    public static void report(String eventId, String... values) {
    }

    public static void report(String eventId, long id, String area) {
    }

    public static void reportWithExtras(String eventId, String... values) {
    }

    public static void onClick(DialogInterface dialog, int which) {
    }
}
