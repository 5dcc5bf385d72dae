package com.bilibili.bangumi.api;

import com.bilibili.api.BiliApiException;

/**
 * The series API's answer envelope: a code (0 when it went well), a message and the result.
 */
public class BangumiApiResponse<T> {
    public int code;
    public String message;
    public T result;

    public boolean isSuccess() {
        return code == 0;
    }

    /** The result of a successful answer; a failed one throws its code and message. */
    public static <T> T extractResult(BangumiApiResponse<T> response) {
        if (response == null) {
            throw new BiliApiException("empty response");
        }
        if (!response.isSuccess()) {
            throw new BiliApiException(response.code, response.message);
        }
        return response.result;
    }
}
