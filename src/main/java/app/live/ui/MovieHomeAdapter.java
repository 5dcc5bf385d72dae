/*
 * Shows a single-section list of film entries. Each row has a cover, a title, a description and a
 * badge for entries not yet viewed. Callers pass pages of entries to addFalls and then ask the
 * base adapter to redraw. buildSections turns the stored list into one section, createHolder
 * inflates a FallHolder for it, and bindHolder fills that holder by adapter position. A click
 * reads the entry back from the row tag, sends an analytics event, records the id in the shared
 * ViewedIdStore, hides the badge and opens the link.
 */
package app.live.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiMovieHome;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class MovieHomeAdapter extends BaseListAdapter {

    /**
     * Backing list for the single section; only addFalls changes it.
     */
    private ArrayList<BangumiMovieHome.Fall> fallList;
    /**
     * Set of viewed entry ids, passed to every FallHolder, so a click recorded here keeps the
     * badge hidden on later binds.
     */
    private ViewedIdStore historyStore;

    public MovieHomeAdapter(ViewedIdStore historyStore) {
        this.historyStore = historyStore;
        fallList = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored, so an empty fresh page leaves the old entries in place.
     * Otherwise loadMore false clears the list first: with 10 stored and 5 new, the list holds 5
     * after a refresh and 15 after a load-more. The caller must trigger the redraw.
     */
    public void addFalls(List<BangumiMovieHome.Fall> falls, boolean loadMore) {
        if (falls != null && falls.isEmpty() == false) {
            if (loadMore == false) {
                fallList.clear();
            }
            fallList.addAll(falls);
        }
    }

    @Override
    protected void buildSections(SectionBuilder builder) {
        // One section whose length is the list size; its id routes createHolder and bindHolder.
        builder.addSection(fallList.size(), SECTION_FALL);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int sectionId) {
        switch (sectionId) {
            case SECTION_FALL:
                return FallHolder.create(parent, this, historyStore);
        }

        // Only SECTION_FALL is ever registered, so any other id gets no holder.
        return null;
    }

    @Override
    public void bindItemListeners(final BaseViewHolder holder) {
        if (holder instanceof FallHolder) {
            ((FallHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, MovieHomeAdapter.class);
                    // The entry comes from the row tag set in FallHolder.bind, so the click acts
                    // on whatever the row currently shows.
                    if (v.getTag() instanceof BangumiMovieHome.Fall) {
                        BangumiMovieHome.Fall item = (BangumiMovieHome.Fall) v.getTag();
                        if (item != null && !TextUtils.isEmpty(item.link)) {
                            int position = holder.getAdapterPosition();
                            // The new flag is sent as 1 or 0 and the position as one-based, e.g.
                            // adapter position 2 is sent as 3.
                            Analytics4.sendEvent(StringDecoder.decode(new byte[]{}),
                                    StringDecoder.decode(new byte[]{}), item.title + "",
                                    "url", item.link + "",
                                    "", String.valueOf(item.id),
                                    StringDecoder.decode(new byte[]{}), String.valueOf(item.isNew != 0 ? 1 : 0),
                                    "pos", String.valueOf(position + 1));

                            // bind shows the badge only when isNew is nonzero and the id is absent
                            // from the store. Recording the id and zeroing isNew therefore each
                            // keep the badge hidden on a rebind.
                            historyStore.add(String.valueOf(item.id));
                            item.isNew = 0;
                            ((FallHolder) holder).newBadge.setVisibility(View.INVISIBLE);

                            Router.openUriWithOffset(v.getContext(), item.link, 772);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int sectionId, View itemView) {
        // In a single section the adapter position is also the index into fallList.
        if (holder instanceof FallHolder) {
            ((FallHolder) holder).bind(fallList.get(holder.getAdapterPosition()));
        }
    }

    /**
     * Row view for one entry; it looks up its child views once, so bind only sets data.
     */
    static class FallHolder extends BaseViewHolder {
        ViewedIdStore historyStore;

        static FallHolder create(ViewGroup parent, AdapterHost host, ViewedIdStore historyStore) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bangumi_item_movie_fall, parent, false);
            return new FallHolder(itemView, host, historyStore);
        }

        ImageView cover;
        ImageView newBadge;
        TextView titleView;
        TextView descView;

        public FallHolder(View itemView, AdapterHost host, ViewedIdStore store) {
            super(itemView, host);

            cover = (ImageView) itemView.findViewById(R.id.cover);
            newBadge = (ImageView) itemView.findViewById(R.id.new_badge);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descView = (TextView) itemView.findViewById(R.id.desc);
            historyStore = store;
        }

        private void bind(BangumiMovieHome.Fall item) {
            // The badge shows only for an entry flagged new whose id is not yet recorded as
            // viewed. INVISIBLE keeps its space, so the row layout does not shift.
            newBadge.setVisibility(item.isNew != 0 && !historyStore.contains(String.valueOf(item.id))
                    ? View.VISIBLE
                    : View.INVISIBLE);
            titleView.setText(item.title);
            descView.setText(item.desc);
            ImageLoader2.getInstance().displayUri(item.cover, cover);
            // The click listener in bindItemListeners reads this tag back.
            itemView.setTag(item);
        }

    }

    private static final int SECTION_FALL = 100;
}
