/*
 * Passes a Boolean event's arguments to the owner's onPendingFlagChanged when the posted task
 * runs, instead of inside onEvent.
 */
package app.live.ui;

final class PlayerArgsTask implements Runnable {
    private final CodecFallbackPlayer owner;
    private final Object[] args;

    PlayerArgsTask(CodecFallbackPlayer owner, Object[] args) {
        this.owner = owner;
        this.args = args;
    }

    @Override
    public void run() {
        owner.onPendingFlagChanged(args);
    }
}
