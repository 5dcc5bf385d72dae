package app.live.ui;

/** Part of the network client stand-in: same behaviour as {@link ApiCallback} (another name the code uses). */
public class ApiCallback4List<T> extends ApiCallback4<T> {
}
