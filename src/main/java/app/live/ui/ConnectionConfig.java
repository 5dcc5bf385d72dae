package app.live.ui;

import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The chat connection's settings: its kind and what happens to group messages while offline. */
public class ConnectionConfig {
    private static final ConnectionConfig INSTANCE = new ConnectionConfig();

    /** 1 when this client is connected as the live room's own chat. */
    public int type;
    /** Group messages while offline: 1 notify, 2 notify with red dot, 3 nothing (0: not chosen). */
    public int offlineOption;

    public static ConnectionConfig getInstance() {
        return INSTANCE;
    }

    /** Tells the chat server whether this chat's members may not speak (mute), then the subscriber on the main thread. */
    public void updateMuteStatus(final boolean mute, Subscriber<Void> subscriber) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                FollowStatusApi.updateMuteStatus(mute);
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
