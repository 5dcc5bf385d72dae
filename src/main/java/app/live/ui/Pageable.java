package app.live.ui;

/** A fragment that is one page of a paged screen; its tab title is a string resource (0: none). */
public interface Pageable {
    default int getTitleRes() {
        return 0;
    }
}
