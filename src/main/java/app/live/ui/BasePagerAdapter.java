package app.live.ui;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the program's pager adapters.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
