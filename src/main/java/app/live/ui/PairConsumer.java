/*
 * Success action for the startup load: it casts the emitted value to a Pair and passes it to
 * onPairLoaded on the main thread.
 */
package app.live.ui;

import android.util.Pair;

import rx.functions.Action1;

final class PairConsumer implements Action1 {
    private final ClipPlayerPresenter presenter;

    PairConsumer(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object result) {
        presenter.onPairLoaded((Pair) result);
    }
}
