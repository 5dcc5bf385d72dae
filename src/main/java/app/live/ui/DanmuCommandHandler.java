/*
 * Contract for receiving one LiveDanmuCommand through its handle method.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveDanmuCommand;

public interface DanmuCommandHandler {
    void handle(LiveDanmuCommand command);
}
