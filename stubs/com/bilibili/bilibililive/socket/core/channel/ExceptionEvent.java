package com.bilibili.bilibililive.socket.core.channel;

/** Chat socket library stand-in: a failure of the connection. */
public class ExceptionEvent {
    private final Throwable cause;

    public ExceptionEvent(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
