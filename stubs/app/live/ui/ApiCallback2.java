package app.live.ui;

/**
 * Part of the network client stand-in: same behaviour as {@link ApiCallback} (another name the code uses);
 * given the screen's view, a failure shows the view's error.
 */
public class ApiCallback2<T> extends ApiDataCallback<T> {
    protected BaseView baseView;

    public ApiCallback2() {
    }

    public ApiCallback2(BaseView view) {
        this.baseView = view;
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);
        if (baseView != null) {
            baseView.showError();
        }
    }
}
