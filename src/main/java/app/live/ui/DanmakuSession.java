package app.live.ui;

/** One run of a live room's danmaku connection: started once, closed once. */
public class DanmakuSession {
    private final DanmakuSocketThread2 socketThread;
    private boolean open;

    public DanmakuSession(DanmakuSocketThread2 socketThread) {
        this.socketThread = socketThread;
    }

    public void start() {
        open = true;
        socketThread.start();
    }

    public void closeIfOpen() {
        if (open) {
            open = false;
            socketThread.close();
        }
    }
}
