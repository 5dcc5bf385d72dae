package app.live.ui;

import android.view.View;

/**
 * A list's last row (loading more, no more, or a failed load): a tap on it loads the next page again.
 */
public class PlaceholderViewHolder extends BaseViewHolder {
    public final View loadMoreView;

    public PlaceholderViewHolder(View itemView, AdapterHost adapter) {
        super(itemView, adapter);
        loadMoreView = itemView;
    }
}
