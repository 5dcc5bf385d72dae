package app.live.ui;

import com.bilibili.lib.infoeyes.InfoEyesEvent;

import java.nio.charset.StandardCharsets;

/** Stand-in for the stats library's event factory (the stats SDK is not rebuilt): makes events back from stored rows. */
class EventFactory implements InfoEyesEvent.Creator {
    @Override
    public InfoEyesEvent create(int priority, byte[] data, String storageId) {
        return new InfoEyesEvent(priority, data == null ? null : new String(data, StandardCharsets.UTF_8), storageId);
    }
}
