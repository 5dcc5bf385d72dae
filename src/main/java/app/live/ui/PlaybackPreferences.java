/*
 * Singleton over a named PreferenceStore that holds three boolean switches, plus static helpers
 * that post a notification and check the build channel. initialize must run before getInstance;
 * otherwise getInstance throws IllegalStateException. The instance listens to the underlying
 * SharedPreferences, so changes to the store, including those made by the toggle and enable calls,
 * reach subscribers of changes.
 */
package app.live.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.content.SharedPreferences;
import android.util.Pair;

import rx.Observable;
import rx.subjects.PublishSubject;

public class PlaybackPreferences
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String prefFirst = StringDecoder.decode(new byte[]{});
    public static final String prefSecond = StringDecoder.decode(new byte[]{});
    public static final String prefThird = StringDecoder.decode(new byte[]{});
    private static final String channelKey = StringDecoder.decode(new byte[]{});
    private static PlaybackPreferences instance;
    private PreferenceStore prefs;
    private final PublishSubject<Pair<String, Boolean>> changes = PublishSubject.create();

    private PlaybackPreferences(PreferenceStore s) {
        this.prefs = s;
        this.prefs.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public static void initialize(Context context) {
        instance = new PlaybackPreferences(PreferenceStore.getInstance(context,
        StringDecoder.decode(new byte[]{})
        ));
    }

    /**
     * Trims the content so it starts at the first occurrence of a decoded marker, or leaves it
     * whole when the marker is absent. It then posts the content as an expanded big-text
     * notification.
     */
    public static void showNotification(Context c, String title, String content) {
        int pos = content.indexOf(StringDecoder.decode(new byte[]{}));
        if (pos != -1) {
            content = content.substring(pos);
        }
        // Looks up the system notification service by a decoded name.
        NotificationManager mNotifyMgr = (NotificationManager) c.getSystemService(StringDecoder.decode(new byte[]{}));

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(content);
        Notification notification = mBuilder.setContentText(content).setContentTitle(title).setStyle(bigTextStyle).setSmallIcon(2131234493).build();
        // Offsetting the id by RandomUtils3.nextInt(0, 10000) lets successive calls post separate
        // notifications rather than replacing one another whenever the ids differ.
        mNotifyMgr.notify(666666 + RandomUtils3.nextInt(0, 10000), notification);
    }

    public static boolean isTestBuild() {
        return "test".equals(AppInfo.getChannel());
    }

    public static PlaybackPreferences getInstance() {
        if (instance == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
        }
        return instance;
    }


    public boolean isFirstEnabled() {
        return this.prefs.get(StringDecoder.decode(new byte[]{}), false).booleanValue();
    }

    /**
     * Read-modify-write: flips the stored value, treating a missing key as false, so the first
     * toggle stores true.
     */
    public void toggleFirst() {
        this.prefs.put(StringDecoder.decode(new byte[]{}), isFirstEnabled() ? false : true);
    }

    public void enableFirst() {
        this.prefs.put(StringDecoder.decode(new byte[]{}), true);
    }

    public boolean isSecondEnabled() {
        return this.prefs.get(StringDecoder.decode(new byte[]{}), false).booleanValue();
    }

    public void toggleSecond() {
        this.prefs.put(StringDecoder.decode(new byte[]{}), isSecondEnabled() ? false : true);
    }

    public void enableSecond() {
        this.prefs.put(StringDecoder.decode(new byte[]{}), true);
    }

    public boolean isThirdEnabled() {
        return this.prefs.get(StringDecoder.decode(new byte[]{}), false).booleanValue();
    }

    public void toggleThird() {
        this.prefs.put(StringDecoder.decode(new byte[]{}), isThirdEnabled() ? false : true);
    }

    /**
     * Emits the three values as they stand when changes is called, then every later change.
     */
    public Observable<Pair<String, Boolean>> changes() {
        return this.changes.asObservable()
                .startWith(
                        Pair.create(StringDecoder.decode(new byte[]{}), Boolean.valueOf(isFirstEnabled())),
                        Pair.create(StringDecoder.decode(new byte[]{}), Boolean.valueOf(isSecondEnabled())),
                        Pair.create(StringDecoder.decode(new byte[]{}), Boolean.valueOf(isThirdEnabled()))
                );
    }

    /**
     * Reads whichever key changed as a boolean with default false, so a removed key arrives as
     * false.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        this.changes.onNext(Pair.create(key, this.prefs.get(key, false)));
    }
}
