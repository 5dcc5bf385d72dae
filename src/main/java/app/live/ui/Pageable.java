package app.live.ui;

/** Marks a fragment that is one page of a paged screen. */
public interface Pageable {
}
