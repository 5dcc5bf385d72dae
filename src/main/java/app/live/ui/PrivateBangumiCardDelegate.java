package app.live.ui;

/** The "+1" variant of BangumiCardDelegate's card kind, shown the same way. */
public class PrivateBangumiCardDelegate extends BangumiCardDelegate {

    public PrivateBangumiCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }
}
