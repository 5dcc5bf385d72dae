/*
 * Runnable that saves its PageCache's entry when a handler runs it.
 */
package app.live.ui;

final class PageSaveTask implements Runnable {

    private final PageCache page;

    PageSaveTask(PageCache page) {
        this.page = page;
    }

    @Override
    public void run() {
        this.page.saveEntry();
    }
}
