/*
 * Posted by scheduleRetry; when it runs, it retries playback using the owner's current codec
 * configuration.
 */
package app.live.ui;

final class PlayerRetryTask implements Runnable {
    private final CodecFallbackPlayer owner;

    PlayerRetryTask(CodecFallbackPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.retryCurrentConfig();
    }
}
