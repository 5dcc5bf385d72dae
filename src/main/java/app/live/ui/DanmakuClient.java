/*
 * Keeps at most one socket thread for danmaku traffic and passes its listener callbacks on to a
 * single ClientListener. The first connect builds a RoomDanmakuSocket, registers this client as
 * its listener, sets the heartbeat interval and starts it. A connect while a socket exists reuses
 * and resumes it. stop tears the socket down and forgets it, so the next connect builds a new one.
 */
package app.live.ui;

import java.io.IOException;

/**
 * 弹幕通信客户端. 功能包括连接用socket连接服务器, 发送 接受来自服务器的信息等.
 */
public class DanmakuClient implements DanmakuSocketThread.DanmakuListener {

    private static final String TAG = StringDecoder.decode(new byte[]{});

    /**
     * Every relay method checks this for null, so events that arrive before setListener, or after
     * it is cleared, are dropped.
     */
    private ClientListener listener;

    private boolean started;

    /**
     * Null before the first connect and again after stop; pause and resume do nothing while it is
     * null.
     */
    protected DanmakuSocketThread socket;

    /**
     * Pausing first cancels queued connect, login, listen and heartbeat work before close queues
     * the shutdown. Detaching the listener before dropping the reference keeps late events from
     * reaching this client.
     */
    public void stop() {
        setStarted(false);
        if (socket != null) {
            socket.pause();
            socket.close();
            socket.setListener(null);
            socket = null;
        }
    }

    @Override
    public void onRaw(String source) {
        if (listener != null) {
            listener.onMessage(source);
        }
    }

    public void connect(String host, int port, int protocolVersion, int operation) {
        // Passes -1 so the socket keeps its default heartbeat interval.
        connect(host, port, protocolVersion, operation, -1);
    }

    /**
     * 若链接已建立, 则重用已有链接
     */
    public void connect(String host, int port, int protocolVersion, int operation, long heartbeatInterval) {
        if (socket != null) {
            // A reused socket is pointed back at this client so its events are relayed here.
            socket.setListener(this);
        }
        if (socket == null) {
            try {
                // If the constructor throws, socket stays null and started is left as it was, so a
                // later connect tries again from scratch.
                socket = new RoomDanmakuSocket(host, port, protocolVersion, operation);
                socket.setListener(this);
                // Set before start so that the first heartbeat, scheduled after login, already
                // uses this interval.
                socket.setHeartbeatInterval(heartbeatInterval);
                socket.start();
                setStarted(true);
            } catch (NumberFormatException e) {
                ErrorLogger.print(e);
                return;
            } catch (IOException e) {
                ErrorLogger.print(e);
                return;
            }
        } else {
            // On reuse the host, port and protocol arguments are ignored. Resuming queues a check
            // that either re-runs login or listening, or reconnects.
            socket.resumeSocket();
            setStarted(true);
        }
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * 暂停socket ,不关闭.
     */
    public void pause() {
        if (socket != null)
            socket.pause();
    }

    public void resume() {
        if (socket != null)
            socket.resumeSocket();
    }


    @Override
    public void onNotify(String source) {
        if (listener != null) {
            listener.onRaw(source);
        }
    }

    @Override
    public void onMessage(String message) {
        if (listener != null) {
            listener.onNotify(message);
        }
    }

    @Override
    public void onCommand(DanmakuCommand command) {
        if (listener != null) {
            listener.onCommand(command);
        }
    }

    @Override
    public void onCount(int count) {
        if (listener != null) {
            listener.onCount(count);
        }
    }


    /**
     * 设置监听.
     */
    public void setListener(ClientListener listener) {
        this.listener = listener;
    }

    public interface ClientListener {
        void onRaw(String message);

        void onNotify(String message);

        void onMessage(String message);

        void onCommand(DanmakuCommand command);

        void onCount(int count);
    }

}
