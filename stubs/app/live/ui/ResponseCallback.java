package app.live.ui;

/** Part of the network client stand-in: same behaviour as {@link ApiCallback} (another name the code uses). */
public class ResponseCallback<T> extends ApiCallback<T> {
}
