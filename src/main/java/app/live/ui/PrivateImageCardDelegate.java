package app.live.ui;

/** The "+1" variant of ImageCardDelegate's card kind, shown the same way. */
public class PrivateImageCardDelegate extends ImageCardDelegate {

    public PrivateImageCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }
}
