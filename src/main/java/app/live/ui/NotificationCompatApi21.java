/*
 * Wraps a Notification.Builder for API 21 and later. The constructor of the nested class a copies
 * the template Notification's fields and the passed values into the builder. onEvent lets
 * NotificationActions apply extender options to that same builder, and build attaches the extras
 * and overrides the custom RemoteViews on the result.
 */
package app.live.ui;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.widget.RemoteViews;

import java.util.ArrayList;

@TargetApi(21)
@RequiresApi(21)
class NotificationCompatApi21 {
    public static class a implements NotificationBuilderCompat, ViewerListener {

        /**
         * Builder filled in by the constructor and shared by getBuilder, onEvent and build.
         */
        private Notification.Builder a;

        /**
         * Own copy of the caller's extras, so later changes to the caller's Bundle mappings do not
         * reach it.
         */
        private Bundle             b;

        /**
         * The three RemoteViews are kept aside and written onto the built Notification only when
         * non-null.
         */
        private RemoteViews c;

        private RemoteViews d;

        private RemoteViews e;

        public a(Context context, Notification n, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate,
                           boolean showWhen, boolean useChronometer, int priority, CharSequence subText, boolean localOnly, String category, ArrayList<String> people, Bundle extras, int color, int visibility, Notification publicVersion, String group, boolean groupSummary, String sortKey, RemoteViews contentView, RemoteViews bigContentView, RemoteViews headsUpContentView) {
            // Template flags are decoded bit by bit: FLAG_ONGOING_EVENT, FLAG_ONLY_ALERT_ONCE and
            // FLAG_AUTO_CANCEL map to their setters, and FLAG_HIGH_PRIORITY supplies the
            // high-priority argument of setFullScreenIntent.
            a = new Notification.Builder(context).setWhen(n.when).setShowWhen(showWhen)
                    .setSmallIcon(n.icon, n.iconLevel).setContent(n.contentView)
                    .setTicker(n.tickerText, tickerView)
                    .setSound(n.sound, n.audioStreamType).setVibrate(n.vibrate)
                    .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                    .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(n.defaults).setContentTitle(contentTitle)
                    .setContentText(contentText).setSubText(subText).setContentInfo(contentInfo)
                    .setContentIntent(contentIntent).setDeleteIntent(n.deleteIntent)
                    .setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                    .setLargeIcon(largeIcon).setNumber(number).setUsesChronometer(useChronometer)
                    .setPriority(priority).setProgress(progressMax, progress, progressIndeterminate)
                    .setLocalOnly(localOnly).setGroup(group).setGroupSummary(groupSummary)
                    .setSortKey(sortKey).setCategory(category)
                    .setColor(color).setVisibility(visibility).setPublicVersion(publicVersion);
            this.b = new Bundle();
            if (extras != null) {
                this.b.putAll(extras);
            }
            // people must be non-null; each name is added as a person in list order.
            for (String person : people) {
                this.a.addPerson(person);
            }
            this.c = contentView;
            this.d = bigContentView;
            this.e = headsUpContentView;
        }


        @Override
        public Notification.Builder getBuilder() {
            return a;
        }

        @Override
        public void onEvent(NotificationExtender.NotificationExtenderOptions extenderOptions) {
            NotificationActions.applyAction(a, extenderOptions);
        }


        @Override
        public Notification build() {
             // Extras are set just before build so the built notification carries the copied
             // Bundle.
             a.setExtras(b);
             Notification notification = a.build();

             // Each view replaces the built one only when non-null, so a null argument keeps what
             // the builder produced, such as n.contentView passed to setContent.
             if (c != null) {
                 notification.contentView = c;
             }

            if (d != null) {
                notification.bigContentView = d;
            }

            if (e != null) {
                notification.headsUpContentView = e;
            }
             return notification;
        }


    }

}
