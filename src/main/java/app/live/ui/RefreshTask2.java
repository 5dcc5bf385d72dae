/*
 * Delayed task that calls refreshIfAlive on the module adapter holder once it runs.
 */
package app.live.ui;

final class RefreshTask2 implements Runnable {
    private final PaintingHomeModuleFragment.ModuleAdapterHolder callback;

    RefreshTask2(PaintingHomeModuleFragment.ModuleAdapterHolder callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.refreshIfAlive();
    }
}
