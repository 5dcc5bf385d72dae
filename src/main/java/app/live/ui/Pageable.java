package app.live.ui;

/** Marks a fragment that is one page of a paged screen. */
public interface Pageable {
    /** The string resource of the page's title. */
    default int getTitleRes() {
        return getLayoutRes();
    }

    default int getLayoutRes() {
        return 0;
    }
}
