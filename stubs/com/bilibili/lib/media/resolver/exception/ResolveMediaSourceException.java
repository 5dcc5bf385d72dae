package com.bilibili.lib.media.resolver.exception;

/**
 * Stand-in for the media resolver library's failure with a code (the library can't be had): the play url API
 * answered no usable media.
 */
public class ResolveMediaSourceException extends ResolveException {
    private final int code;

    public ResolveMediaSourceException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The API answered with an error code. */
    public static class ResolveInvalidCodeException extends ResolveMediaSourceException {
        public ResolveInvalidCodeException(String message, int code) {
            super(message, code);
        }

        public int b() {
            return getCode();
        }
    }
}
