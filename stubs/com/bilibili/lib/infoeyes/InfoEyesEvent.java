package com.bilibili.lib.infoeyes;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the stats library's event (the stats SDK and its report server are not rebuilt): a payload with a
 * priority, and the id it was stored under once an event store has loaded it.
 */
public class InfoEyesEvent {

    /** Makes an event back from what an event store kept of it. */
    public interface Creator {
        InfoEyesEvent create(int priority, byte[] data, String storageId);
    }

    public int priority;
    private final String payload;
    private final String storageId;

    public InfoEyesEvent(int priority, String payload, String storageId) {
        this.priority = priority;
        this.payload = payload;
        this.storageId = storageId;
    }

    public byte[] toBytes() throws UnsupportedEncodingException {
        return payload == null ? null : payload.getBytes("UTF-8");
    }

    public boolean isHighPriority() {
        return priority > 0;
    }

    public String getStorageId() {
        return storageId;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(payload);
    }
}
