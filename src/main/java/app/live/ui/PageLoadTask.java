/*
 * Runnable that calls load on its PageCache when a handler runs it.
 */
package app.live.ui;

final class PageLoadTask implements Runnable {

    private final PageCache page;

    PageLoadTask(PageCache page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.load();
    }
}
