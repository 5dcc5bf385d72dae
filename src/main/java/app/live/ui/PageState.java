package app.live.ui;

/**
 * What a page tells its tab: the count its badge shows.
 */
public class PageState {
    public int badgeCount;
}
