package com.tencent.stat;

/** Stats SDK stand-in: when reports would be sent. */
public enum StatReportStrategy {
    INSTANT,
    BATCH
}
