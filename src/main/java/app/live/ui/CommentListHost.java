/*
 * Contract a comment list uses to ask its host for input and refresh state, data source, activity,
 * click handling, accent color and adapter.
 */
package app.live.ui;

import android.app.Activity;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface CommentListHost {

    boolean isInputEnabled();

    boolean isRefreshing();

    CommentDataSource getDataSource();

    Activity getHostActivity();

    boolean isEmpty();

    View.OnClickListener getClickListener();

    @ColorRes int getAccentColor();

    RecyclerView.Adapter getAdapter();

}
