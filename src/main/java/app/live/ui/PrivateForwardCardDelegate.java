package app.live.ui;

/** The "+1" variant of ForwardCardDelegate's card kind, shown the same way. */
public class PrivateForwardCardDelegate extends ForwardCardDelegate {

    public PrivateForwardCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }
}
