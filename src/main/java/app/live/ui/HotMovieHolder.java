/*
 * Inflates the hot-movie item layout and finds its cover and title views once, in the constructor.
 * Each bind then refills those views for the given movie, so a recycled holder shows the new item.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiMovie;
import com.facebook.drawee.view.StaticImageView;

/**
 * A movie in a grid: its cover and title. The view is tagged with the movie and its position.
 */
public class HotMovieHolder extends BaseViewHolder {
    public final StaticImageView coverView;
    public final TextView titleView;

    public HotMovieHolder(ViewGroup parent, AdapterHost adapter) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_hot_movie, parent, false), adapter);
        coverView = (StaticImageView) itemView.findViewById(R.id.movie_cover);
        titleView = (TextView) itemView.findViewById(R.id.movie_title);
    }

    public void bind(int position, BangumiMovie movie) {
        // The movie and its position are stored as view tags under two fixed keys, so code that
        // only has the item view can read them back; the reader must use the same keys.
        itemView.setTag(2131300094, movie);
        itemView.setTag(2131300096, position);
        titleView.setText(movie.title);
        ImageLoader2.getInstance().displayUri(movie.cover, coverView);
    }
}
