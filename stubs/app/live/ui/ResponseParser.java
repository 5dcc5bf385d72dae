package app.live.ui;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Part of the network client stand-in: turns a raw response body into the value an
 * {@link ApiCall} hands to its callback (set with {@link ApiCall#setParser}).
 */
public interface ResponseParser<T> {
    T convert(ResponseBody body) throws IOException;
}
