package app.live.ui;

/** A clip API callback that belongs to a screen's view. */
public abstract class ViewApiCallback<T> extends LiveApiCallback<T> {
    private final BaseView view;

    public ViewApiCallback(BaseView view) {
        this.view = view;
    }

    protected void onComplete() {
    }
}
