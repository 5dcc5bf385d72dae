/*
 * Answers an action request by wrapping its context and extras in a FragmentArgs, passing them to
 * the owner's onBusEvent and returning that result.
 */
package app.live.ui;

final class ResultAdapter implements ActionHandler {
    private final BaseFollowingListFragment owner;

    ResultAdapter(BaseFollowingListFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object handle(ActionRequest actionRequest) {
        return owner.onBusEvent(new FragmentArgs(actionRequest.context, actionRequest.extras));
    }
}
