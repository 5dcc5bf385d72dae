/*
 * RxJava error callback that casts its argument to Throwable and routes it to the presenter's
 * showRemoveError.
 */
package app.live.ui;

import rx.functions.Action1;

final class ThrowableHandler implements Action1 {
    private final ClipPlayerPresenter presenter;
    ThrowableHandler(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void call(Object throwable) {
        presenter.showRemoveError((Throwable) throwable);
    }
}
