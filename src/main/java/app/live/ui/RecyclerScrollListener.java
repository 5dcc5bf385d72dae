package app.live.ui;

import android.support.v7.widget.RecyclerView;

/**
 * The category lists' scroll listener; the lists need no more of it than the platform's defaults.
 */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {
}
