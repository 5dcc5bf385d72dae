package app.live.ui;

/** A cashier request's answer, for the presenter that asked (kept to tell whether it is still active). */
public abstract class ChannelCallback {
    protected final StatefulPresenter presenter;

    public ChannelCallback(StatefulPresenter presenter) {
        this.presenter = presenter;
    }

    public abstract void onSuccess(Object data);

    public abstract void onError(Throwable t);
}
