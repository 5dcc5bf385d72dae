/* Part of the free-data service stand-in (see FreeDataManager): a failure with the service's error code. */
package com.bilibili.fd_service;

public class FDException extends Exception {
    private final int errorCode;

    public FDException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
