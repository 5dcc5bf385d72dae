package app.live.ui;

import android.content.Context;
import android.os.Messenger;

/** Holds the app's chat client, made once with the chat service's messenger. */
public abstract class BaseImClientProxy {
    protected BaseImClient client;

    protected abstract BaseImClient createClient(Messenger serverMessenger);

    /** Makes the client for the chat service (started with the app's context) and starts it. */
    public void connect(Context context) {
        if (client == null) {
            client = createClient(ImService.getInstance(context).getMessenger());
        }
        client.start();
    }
}
