/*
 * Callable run on the IO scheduler by loadCurrentPair; it returns fetchPair's result, and
 * exceptions go to the error action.
 */
package app.live.ui;

import java.util.concurrent.Callable;

final class PairLoader implements Callable {
    private final ClipPlayerPresenter presenter;

    PairLoader(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call() throws Exception {
        return presenter.fetchPair();
    }
}
