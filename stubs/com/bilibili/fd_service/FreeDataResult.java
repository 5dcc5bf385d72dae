/* Part of the free-data service stand-in (see FreeDataManager): what turning an address into a free-data one gave. */
package com.bilibili.fd_service;

public class FreeDataResult {
    public ResultType resultType = ResultType.FAILED;
    public String originUrl;
    public String transformedUrl;
    public int code;
    public String errorMessage;

    public FreeDataResult setErrorCode(int code) {
        this.code = code;
        return this;
    }

    public FreeDataResult setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public boolean isSuccess() {
        return resultType == ResultType.SUCCESS;
    }

    public enum ResultType {
        SUCCESS, FAILED, IP_INVALIDE
    }
}
