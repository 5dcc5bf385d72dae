package app.live.ui;

/** The blank row that closes a feed's vertical section. */
public class VerticalTitleDelegate extends SectionTitleDelegate {

    public VerticalTitleDelegate(BaseFollowingCardFragment fragment) {
        super(fragment);
    }
}
