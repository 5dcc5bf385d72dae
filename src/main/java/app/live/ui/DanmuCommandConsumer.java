/*
 * Contract for receiving one LiveDanmuCommand through its consume method.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveDanmuCommand;

public interface DanmuCommandConsumer {
    void consume(LiveDanmuCommand command);
}
