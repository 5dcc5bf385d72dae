/*
 * Wraps one DanmakuSocketThread2: start passes straight through, and close is called only while
 * the thread reports itself ready.
 */
package app.live.ui;

public class SourceController {

    private DanmakuSocketThread2 source;

    public SourceController(DanmakuSocketThread2 source) {
        this.source = source;
    }

    public void start() {
        this.source.start();
    }

    public void closeIfOpen() {
        if (this.source.isReady()) {
            this.source.close();
        }
    }
}
