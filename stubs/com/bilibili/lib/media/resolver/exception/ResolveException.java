package com.bilibili.lib.media.resolver.exception;

/** Stand-in for the media resolver library's failure (the library can't be had): a media could not be resolved. */
public class ResolveException extends Exception {
    public ResolveException(String message) {
        super(message);
    }

    public ResolveException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResolveException(Throwable cause) {
        super(cause);
    }
}
