package app.live.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Set;

/**
 * The live room's danmaku connection: joins the room on its danmaku server and hands each message the
 * server pushes to the room, on the main thread. A chat line whose random key the room itself sent
 * (in seenKeys) is marked local; the online count the server answers goes to the room too. The server's
 * host is this machine's when the api.host setting names one.
 */
public class DanmakuClient3 implements DanmakuSocketThread.DanmakuListener {
    private static final String DANMU_MSG = "DANMU_MSG";

    private final Set<String> seenKeys;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PanelActionListener listener;
    private DanmakuSocketThread socket;

    public DanmakuClient3(Set<String> seenKeys) {
        this.seenKeys = seenKeys;
    }

    public void setListener(PanelActionListener listener) {
        this.listener = listener;
    }

    public void connect(String host, int port, int roomId, long uid) {
        stop();
        String apiHost = System.getProperty("api.host");
        if (apiHost != null && !apiHost.isEmpty()) {
            host = Uri.parse(apiHost).getHost();
        }
        try {
            socket = new RoomDanmakuSocket(host, port, roomId, (int) uid);
            socket.setListener(this);
            socket.start();
        } catch (IOException e) {
            ErrorLogger.print(e);
            socket = null;
        }
    }

    public void start() {
        if (socket != null) {
            socket.resumeSocket();
        }
    }

    public void stop() {
        if (socket != null) {
            socket.setListener(null);
            socket.close();
            socket = null;
        }
    }

    @Override
    public void onRaw(final String source) {
        final DanmakuItem item = toItem(source);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSendMessage(source, item);
                }
            }
        });
    }

    private DanmakuItem toItem(String source) {
        DanmakuItem item = new DanmakuItem();
        try {
            JSONObject json = new JSONObject(source);
            JSONArray info = json.optJSONArray("info");
            if (DANMU_MSG.equals(json.optString("cmd")) && info != null) {
                item.text = info.optString(1);
                JSONArray meta = info.optJSONArray(0);
                item.id = meta == null ? null : meta.optString(5, null);
                item.isLocal = item.id != null && seenKeys.remove(item.id);
            }
        } catch (JSONException e) {
            ErrorLogger.print(new IOException(e));
        }
        return item;
    }

    @Override
    public void onNotify(String source) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onCommand(DanmakuCommand command) {
    }

    @Override
    public void onCount(final int count) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSeekChanged(count);
                }
            }
        });
    }
}
