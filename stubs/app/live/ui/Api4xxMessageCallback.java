package app.live.ui;

/** Part of the network client stand-in: same behaviour as {@link ApiDataCallback} (another name the code uses). */
public class Api4xxMessageCallback<T> extends ApiDataCallback<T> {
}
