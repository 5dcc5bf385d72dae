/*
 * Sends notification URL opens, with or without a source tag, straight to ActionReporter.open.
 */
package app.live.ui;

import android.content.Context;

public class UrlOpener implements NotificationCallback {
    @Override
    public void openUrl(Context context, String address) {
        ActionReporter.open(context, address);
    }

    @Override
    public void openUrl(Context context, String url, String from) {
        ActionReporter.open(context, url, from);
    }
}
