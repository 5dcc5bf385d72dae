/*
 * Relays passport messages between the processes of this app through a broadcast restricted to its
 * own package. The constructor registers a receiver for the action as soon as the object is built.
 * send hands the message to the local listener synchronously and then broadcasts it. Each
 * receiving process drops messages carrying another uid or its own pid, so the sending process
 * never delivers a message twice, and passes the rest to its listener.
 */
package app.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;

import com.bilibili.lib.account.message.PassportMessage;

import tv.danmaku.android.log.BLog;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PassportBroadcaster {
    @VisibleForTesting
    static final String actionName;
    @VisibleForTesting
    static final String extraName;
    private static final String logTag = StringDecoder.decode(new byte[]{});
    private final Context context;
    /**
     * At most one listener; setListener replaces it, and while it is null messages are dropped.
     */
    private MessageListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            try {
                // Any exception while reading or dispatching, including a missing extra, is caught
                // below and logged, and that broadcast is dropped.
                final PassportMessage passportMessage = (PassportMessage) intent.getParcelableExtra(StringDecoder.decode(new byte[]{}));
                // Ignore messages from other apps and from this process itself
                if (passportMessage.uid != Process.myUid()) {
                    BLog.wfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), passportMessage.uid);
                    return;
                }
                if (passportMessage.pid == Process.myPid()) {
                    return;
                }
                dispatch(passportMessage);
            }
            catch (Exception ex) {
                BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), ex);
            }
        }
    };

    static {
        actionName = StringDecoder.decode(new byte[]{});
        extraName = StringDecoder.decode(new byte[]{});
    }

    public PassportBroadcaster(final Context context) {
        this.context = context;
        final IntentFilter intentFilter = new IntentFilter(StringDecoder.decode(new byte[]{}));
        // Priority 1000 is the highest value an application filter normally uses.
        intentFilter.setPriority(1000);
        this.context.registerReceiver(this.receiver, intentFilter);
    }

    public void setListener(final MessageListener listener) {
        this.listener = listener;
    }

    /**
     * A null message is rejected before anything is dispatched or broadcast.
     */
    public void send(final PassportMessage passportMessage) {
        if (passportMessage == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}));
        }
        // The local listener runs on the caller's thread before the broadcast goes out.
        this.dispatch(passportMessage);
        final Intent intent = new Intent(StringDecoder.decode(new byte[]{}));
        intent.putExtra(StringDecoder.decode(new byte[]{}), passportMessage);
        // Limiting the intent to this package keeps the message within this app.
        intent.setPackage(this.context.getPackageName());
        this.context.sendBroadcast(intent);
    }

    /**
     * Called from send on the caller's thread and from the receiver's onReceive, which by default
     * runs on the main thread, so the listener must cope with both.
     */
    void dispatch(final PassportMessage passportMessage) {
        if (this.listener != null) {
            this.listener.onMessage(passportMessage);
        }
    }

    public interface MessageListener {
        void onMessage(final PassportMessage passportMessage);
    }
}
