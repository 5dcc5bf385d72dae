package com.tencent.bugly.crashreport;

/** Crash-reporting SDK stand-in: thrown by a call made before reporting was set up. */
public class BuglyHintException extends RuntimeException {
    public BuglyHintException(String message) {
        super(message);
    }
}
