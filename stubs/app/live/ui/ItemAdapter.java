package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Ad SDK stand-in (ad services are not rebuilt): the feed list's item holder type.
 */
final class ItemAdapter {
    private ItemAdapter() {
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
