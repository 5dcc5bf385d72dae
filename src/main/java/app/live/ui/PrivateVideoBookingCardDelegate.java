package app.live.ui;

/** The "+1" variant of VideoBookingCardDelegate's card kind, shown the same way. */
public class PrivateVideoBookingCardDelegate extends VideoBookingCardDelegate {

    public PrivateVideoBookingCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }
}
