package app.live.ui;

/** The "+1" variant of MusicCardDelegate's card kind, shown the same way. */
public class PrivateMusicCardDelegate extends MusicCardDelegate {

    public PrivateMusicCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }
}
