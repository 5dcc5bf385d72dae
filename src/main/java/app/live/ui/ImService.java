package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import com.bilibili.bilibililive.im.entity.ChatMessage;

/**
 * The chat service: runs the chat connection (ImConnectionManager) on its own thread in the app's
 * process and takes the app client's commands through its messenger: 1012 start (the sender
 * becomes the client that hears the connection), 3012/3013 send a private/group message, 97 make
 * the connection again, 98 sync the relations, 3014 end the session, 4017 the store's library path.
 */
public final class ImService {
    private static ImService instance;
    private final Context context;
    private final Messenger messenger;
    private boolean initialized;

    private ImService(Context context) {
        this.context = context.getApplicationContext();
        HandlerThread thread = new HandlerThread("im-service");
        thread.start();
        messenger = new Messenger(new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handle(msg);
                return true;
            }
        }));
    }

    public static synchronized ImService getInstance(Context context) {
        if (instance == null) {
            instance = new ImService(context);
        }
        return instance;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    private void handle(Message msg) {
        ImConnectionManager manager = ImConnectionManager.getInstance();
        Bundle bundle = msg.getData();
        bundle.setClassLoader(ChatMessage.class.getClassLoader());
        switch (msg.what) {
            case 1012:
                manager.getStateMachine().setClient(msg.replyTo);
                if (!initialized) {
                    initialized = true;
                    manager.init(context);
                } else {
                    manager.refreshConnection();
                }
                break;
            case 3012:
            case 3013:
                manager.sendMsg((ChatMessage) bundle.getParcelable(ImStateMachine.KEY_DATA));
                break;
            case 97:
                manager.refreshConnection();
                break;
            case 98:
                manager.syncRelations();
                break;
            case 3014:
                manager.clearSession();
                break;
            case 4017:
                manager.setSoPath(bundle.getString(ImStateMachine.KEY_DATA));
                manager.refreshConnection();
                break;
        }
    }
}
