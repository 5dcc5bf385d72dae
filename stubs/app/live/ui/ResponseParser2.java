package app.live.ui;

import com.bilibili.api.BiliApiException;
import com.bilibili.okretro.GeneralResponse;

/**
 * Part of the network client stand-in: unwraps a {@link GeneralResponse} got with
 * {@code ApiCall.execute()}: its data, or BiliApiException(code, message) when code != 0.
 */
public final class ResponseParser2 {
    private ResponseParser2() {
    }

    public static <T> T parse(GeneralResponse<T> response) {
        if (response == null) {
            return null;
        }
        if (response.code != 0) {
            throw new BiliApiException(response.code, response.message);
        }
        return response.data;
    }

    public static <T> T parseData(GeneralResponse<T> response) {
        return parse(response);
    }

    public static <T> T extractData(GeneralResponse<T> response) {
        return parse(response);
    }

    /** An API error that asks the user to sign in again. */
    public static boolean isLoginError(Throwable error) {
        return error instanceof BiliApiException
                && (((BiliApiException) error).mCode == -101 || ((BiliApiException) error).mCode == -2);
    }
}
