package app.live.ui;

/** The "+1" variant of GoodItemCardDelegate's card kind, shown the same way. */
public class PrivateGoodItemCardDelegate extends GoodItemCardDelegate {

    public PrivateGoodItemCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }
}
