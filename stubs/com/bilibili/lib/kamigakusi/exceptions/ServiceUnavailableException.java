package com.bilibili.lib.kamigakusi.exceptions;

/** Stand-in for the report library's error for a server that answers 5xx: its message and the retry-after it named. */
public class ServiceUnavailableException extends Exception {
    private final String retryAfter;

    public ServiceUnavailableException(String message, String retryAfter) {
        super(message);
        this.retryAfter = retryAfter;
    }

    public String getRetryAfter() {
        return retryAfter;
    }
}
