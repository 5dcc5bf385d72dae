/*
 * Deletes the screenshot whose content URI string is in the intent extras, then cancels
 * notification 789. That is the id ScreenshotManager posts its screenshot notifications under.
 */
package app.live.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ScreenshotDeleteReceiver extends BroadcastReceiver {
	public static final String action = StringDecoder.decode(new byte[]{});

	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}

		// The extra key must match the one ScreenshotManager.SaveTask uses when it builds the
		// delete intent.
		final Uri uri = Uri.parse(extras.getString(StringDecoder.decode(new byte[]{})));
		if (uri != null) {
			context.getContentResolver().delete(uri, null, null);
		}

		final NotificationManager notificationManager
			= (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}));
		// Runs even when there was no URI to delete, so the notification always goes away.
		notificationManager.cancel(789);
	}
}
