/* Part of the free-data service stand-in (see FreeDataManager): what turning an address into a free-data one gave. */
package com.bilibili.fd_service;

public class FreeDataResult {
    public ResultType resultType = ResultType.FAILED;
    public String originUrl;
    public String transformedUrl;
    public int code;
    public String errorMessage;
    /** What the address is for, and more about it, as the service reports them. */
    public String category;
    public String extra;
    private final StringBuilder message = new StringBuilder();

    /** Adds a key to the report's message ("key=value" pairs split by "&"); first: no split before it. */
    public FreeDataResult appendKey(String key, boolean first) {
        message.append(first || message.length() == 0 ? "" : "&").append(key).append('=');
        return this;
    }

    public FreeDataResult appendValue(String value) {
        message.append(value);
        return this;
    }

    public String getMessage() {
        return message.toString();
    }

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
