package app.live.ui;

/**
 * A page of tags shown by the tag pager; each page is a view.
 */
public interface TagPage {
}
