package app.live.ui;

/** The row shown while the next page loads, made for a fragment's list. */
public class LoadingDelegate extends LoadMoreHolder {

    public LoadingDelegate(BaseFollowingCardFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }
}
