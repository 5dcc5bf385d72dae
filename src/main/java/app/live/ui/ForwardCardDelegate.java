package app.live.ui;

/** The following card of type 2, a picture post (PhotoUploadTask hands one so): shown as ImageCardDelegate shows one. */
public class ForwardCardDelegate extends ImageCardDelegate {

    public ForwardCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }
}
