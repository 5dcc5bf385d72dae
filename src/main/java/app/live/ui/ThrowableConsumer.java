/*
 * RxJava error callback that casts its argument to Throwable and sends it to the presenter's
 * showRequestError for display.
 */
package app.live.ui;

import rx.functions.Action1;

final class ThrowableConsumer implements Action1 {
    private final ClipPlayerPresenter presenter;
    ThrowableConsumer(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void call(Object throwable) {
        presenter.showRequestError((Throwable) throwable);
    }
}
