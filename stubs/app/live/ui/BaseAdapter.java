package app.live.ui;

import android.view.ViewGroup;

/**
 * Ad SDK stand-in (ad services are not rebuilt): the base of a feed section adapter that a feed hosts; the feed
 * hears the section's events through its {@link Listener}.
 */
abstract class BaseAdapter {

    abstract ItemAdapter.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    abstract Object getItem(int position);

    abstract int getItemCount();

    abstract int getItemType(int position);

    interface Listener {
        void onEvent(String event, Object... args);
    }
}
