package app.live.ui;

/**
 * Part of the network client stand-in: same behaviour as {@link ApiCallback} (another name the code uses);
 * given the screen's view, a failure shows the view's error.
 */
public class ApiCallback2<T> extends ApiDataCallback<T> {
    private BaseView view;

    public ApiCallback2() {
    }

    public ApiCallback2(BaseView view) {
        this.view = view;
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);
        if (view != null) {
            view.showError();
        }
    }
}
