/*
 * Runnable that seeks the metered controller to a fixed position; onPrepared posts it 800 ms after
 * seeking to repeat the seek.
 */
package app.live.ui;

final class SeekTask implements Runnable {
    private final MeteredPlayController controller;
    private final int position;

    SeekTask(MeteredPlayController controller, int position) {
        this.controller = controller;
        this.position = position;
    }

    @Override
    public void run() {
        controller.seekToPosition(position);
    }
}
