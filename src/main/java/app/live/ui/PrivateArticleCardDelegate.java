package app.live.ui;

/** The "+1" variant of ArticleCardDelegate's card kind, shown the same way. */
public class PrivateArticleCardDelegate extends ArticleCardDelegate {

    public PrivateArticleCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }
}
