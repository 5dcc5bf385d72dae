package app.live.ui;

import retrofit2.Response;

/**
 * Part of the network client stand-in: an HTTP response with its parsed body
 * (body() is null when the status is not 2xx; the raw Retrofit response keeps the error body).
 */
public final class ApiResponse2<T> {
    private final Response<?> response;
    private final T body;

    ApiResponse2(Response<?> response, T body) {
        this.response = response;
        this.body = body;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }

    public T body() {
        return body;
    }

    /** The Retrofit response, e.g. for {@code new retrofit2.HttpException(response.response())}. */
    public Response<?> response() {
        return response;
    }
}
