/*
 * Watches one system setting and tells a Listener whether it is on. register subscribes to the
 * setting's URI. onChange rereads the value with isSettingEnabled and calls onEnabled or
 * onDisabled. unregister stops updates. Changes that arrive while no listener is set are ignored.
 */
package app.live.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public class SettingsObserver extends ContentObserver
{
    private Context context;
    private ContentResolver resolver;
    private Listener listener;

    public SettingsObserver(Context context, Handler handler)
    {
        // The handler passed to ContentObserver decides which thread runs onChange.
        super(handler);
        this.context = context;
        resolver = this.context.getContentResolver();
    }

    public static boolean isSettingEnabled(Context context)
    {
        boolean isEnabled;
        try
        {
            int enabled = android.provider.Settings.System.getInt(context.getContentResolver(), StringDecoder.decode(new byte[] {}));
            // Any non-zero value counts as enabled, for example 1 or 2.
            isEnabled = enabled != 0;
        }
        catch (android.provider.Settings.SettingNotFoundException e)
        {
            // A missing setting is treated as disabled and reported to ErrorReporter.
            isEnabled = false;

            ErrorReporter.report(e);
        }
        return isEnabled;
    }

    public void register()
    {
        // Passing false for notifyForDescendants delivers only changes to this exact URI.
        resolver.registerContentObserver(android.provider.Settings.System.getUriFor(StringDecoder.decode(new byte[] {})), false, this);
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public void unregister()
    {
        resolver.unregisterContentObserver(this);
    }

    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        if (listener == null)
        {
            return;
        }
        // The change callback carries no value, so the setting is read again here.
        boolean enabled = isSettingEnabled(context);
        if (enabled)
        {
            listener.onEnabled();

            return;
        }
        listener.onDisabled();
    }

    public interface Listener
    {
        void onEnabled();

        void onDisabled();
    }
}
