/*
 * Callable that runs the presenter's deleteClipRequest when invoked and returns its result, so the
 * request can be handed to an executor or Rx chain.
 */
package app.live.ui;

import java.util.concurrent.Callable;

final class ItemsCallable implements Callable {
    private final ClipPlayerPresenter presenter;
    ItemsCallable(ClipPlayerPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public Object call() throws Exception {
        return presenter.deleteClipRequest();
    }
}
