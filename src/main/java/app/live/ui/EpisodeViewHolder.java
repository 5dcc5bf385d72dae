/*
 * A RecyclerView holder for an episode item. It looks up the container, title, subtitle, cover and
 * divider views once in the constructor, and it gives the divider a rounded, stroked background
 * when the layout has one.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class EpisodeViewHolder extends RecyclerView.ViewHolder {
    public View divider;
    public FrameLayout container;
    public ImageView coverView;
    public TextView subtitleView;
    public TextView titleView;

    public EpisodeViewHolder(View itemView) {
        super(itemView);
        container = (FrameLayout) itemView.findViewById(R.id.container);
        titleView = (TextView) itemView.findViewById(R.id.title);
        coverView = (ImageView) itemView.findViewById(R.id.cover);
        divider = itemView.findViewById(R.id.divider);
        subtitleView = (TextView) itemView.findViewById(R.id.subtitle);

        // The divider is optional in the layout, so a missing one is skipped rather than styled.
        if (divider != null) {
            ViewUtils.setBackground(divider, createDividerDrawable(itemView.getContext()));
        }
    }

    static GradientDrawable createDividerDrawable(Context context) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        // One dimension sets both the stroke width and the corner radius; a 2 px value gives a 2
        // px border with 2 px rounded corners.
        int dividerWidth = context.getResources().getDimensionPixelOffset(R.dimen.bangumi_item_divider_size);
        bg.setCornerRadius(dividerWidth);
        bg.setStroke(dividerWidth, ViewUtils.getColor(context, R.color.default_line_default));
        bg.setColor(ColorUtils3.getColor(context, R.color.card_bg_default));
        return bg;
    }

    public static EpisodeViewHolder create(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item itself; the parent only
        // supplies layout params.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bangumi_manual_content, parent, false);

        return new EpisodeViewHolder(root);
    }
}
