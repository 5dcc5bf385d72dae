/*
 * Callable that invokes the presenter's fetchHistory and returns its value, so the fetch can be
 * handed to an executor or Rx chain.
 */
package app.live.ui;

import java.util.concurrent.Callable;

final class ListCallable implements Callable {
    private final ClipPlayerPresenter presenter;
    ListCallable(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public Object call() throws Exception {
        return presenter.fetchHistory();
    }
}
