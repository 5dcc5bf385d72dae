/*
 * Binds a cinema section's header row in one of two ways: from a title and an image address loaded
 * through ImageLoader2, or from local resources with an optional "more" label. The address form
 * always hides the "more" text, and the resource form always shows the icon.
 */
package app.live.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.StaticImageView;

/**
 * A cinema section's header row: its icon, its title and a "more" text when the section leads somewhere.
 */
public class CinemaHeaderHolder extends BaseViewHolder {
    public final StaticImageView iconView;
    public final TextView titleView;
    public final TextView moreView;

    /**
     * The three views are found once here. An id missing from the inflated layout leaves its field
     * null, and the bind methods then fail on it.
     */
    public CinemaHeaderHolder(ViewGroup parent, AdapterHost adapter) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_cinema_header, parent, false), adapter);
        iconView = (StaticImageView) itemView.findViewById(R.id.cinema_header_icon);
        titleView = (TextView) itemView.findViewById(R.id.cinema_header_title);
        moreView = (TextView) itemView.findViewById(R.id.cinema_header_more);
    }

    public void bind(String title, String iconUrl) {
        titleView.setText(title);
        // A recycled row may still show the "more" text from the resource form, so it is hidden on
        // each bind.
        moreView.setVisibility(View.GONE);
        // An empty or null address hides the icon, so the row does not keep the previous row's
        // image.
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().displayUri(iconUrl, iconView);
        }
    }

    public void bindHeader(String title, String iconUrl) {
        bind(title, iconUrl);
    }

    public void bind(String title, int iconRes, String more, int moreIconRes) {
        titleView.setText(title);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(iconRes);
        // An empty or null text hides the label. setText still runs in that case, so a label shown
        // later never keeps an old text.
        moreView.setVisibility(TextUtils.isEmpty(more) ? View.GONE : View.VISIBLE);
        moreView.setText(more);
        // The icon goes at the right end of the label; 0 puts no drawable there.
        moreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, moreIconRes, 0);
    }
}
