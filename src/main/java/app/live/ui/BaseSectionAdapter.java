package app.live.ui;

/**
 * The sectioned list adapter under the name some adapters give it: see {@link BaseListAdapter}.
 */
public abstract class BaseSectionAdapter extends BaseListAdapter {
}
