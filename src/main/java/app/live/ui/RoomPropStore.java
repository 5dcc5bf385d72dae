/*
 * Holds one shared list of live-room props, and save swaps the whole list for the one given.
 */
package app.live.ui;

import com.bilibili.bilibililive.api.entity.LiveRoomProp;

import java.util.ArrayList;
import java.util.List;

/** Keeps the live rooms' props last loaded by the streamer's device. */
public class RoomPropStore {
    private static final RoomPropStore INSTANCE = new RoomPropStore();
    private final List<LiveRoomProp> props = new ArrayList<>();

    public static RoomPropStore getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two saves from different threads don't mix their entries; null leaves the
     * store empty, and the entries are copied, so later changes to the caller's list don't reach
     * it.
     */
    public synchronized void save(List<LiveRoomProp> roomProps) {
        props.clear();
        if (roomProps != null) {
            props.addAll(roomProps);
        }
    }
}
