/*
 * Runnable that runs one FetchTask's blocking fetch on whichever executor thread picks it up.
 */
package app.live.ui;

final class FetchRunnable implements Runnable{
    private final BiliNetworkFetcher.FetchTask task;

    FetchRunnable(BiliNetworkFetcher.FetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fetch();
    }
}
