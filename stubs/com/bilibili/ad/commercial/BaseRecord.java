package com.bilibili.ad.commercial;

/**
 * Ad SDK stand-in (ad services are not rebuilt): a report record, kept in the record cache as JSON under {@link #key()}.
 */
public class BaseRecord {
    public String ts;
    public String type;
    public long srcId;
    public String ip;

    /** The record's cache file name: its kind, source and time. */
    public String key() {
        return type + "_" + srcId + "_" + ts;
    }
}
