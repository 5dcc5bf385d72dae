/*
 * Passes every player event code and its argument array unchanged to the owning
 * PlayerEventHandler's handleEvent, with no filtering and no state of its own.
 */
package app.live.ui;

final class EventListenerAdapter implements PlayerEventListener2 {
    private final BaseFollowingListFragment.PlayerEventHandler owner;

    EventListenerAdapter(BaseFollowingListFragment.PlayerEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int event, Object[] args) {
        owner.handleEvent(event, args);
    }
}
