/*
 * Holds text captured at construction and, when run, passes it to the owner's copyText, so the
 * copy can happen later.
 */
package app.live.ui;

final class StringPostRunnable implements Runnable {
    private final BaseFollowingListFragment owner;
    private final String text;

    StringPostRunnable(BaseFollowingListFragment owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        owner.copyText(text);
    }
}
