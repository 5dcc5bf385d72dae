package app.live.ui;

/** The "+1" variant of VideoCardDelegate's card kind, shown the same way. */
public class PrivateVideoCardDelegate extends VideoCardDelegate {

    public PrivateVideoCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }
}
