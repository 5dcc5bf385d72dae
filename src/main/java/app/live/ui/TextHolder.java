/*
 * Inflates the section-header layout and holds its icon, title and subtitle views. Its bind
 * methods set all three in one call. The subtitle view is held under three names, so setting text
 * through subtitleView, textView or actionView changes the same view. The overloads differ only in
 * whether the text arrives as string resources or as character sequences.
 */
package app.live.ui;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintTextView;

/**
 * A list section's header row: an icon, a title and a subtitle (e.g. "more").
 */
public class TextHolder extends BaseViewHolder {
    public final View rootView;
    public final ImageView iconView;
    public final TextView titleView;
    public final TintTextView subtitleView;
    public final TintTextView textView;
    public final TintTextView actionView;

    public TextHolder(ViewGroup parent, AdapterHost adapter) {
        // Inflated with attachToRoot false, so the parent supplies layout params while the list
        // adds the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_section_header, parent, false), adapter);
        rootView = itemView;
        iconView = (ImageView) itemView.findViewById(R.id.section_icon);
        titleView = (TextView) itemView.findViewById(R.id.section_title);
        subtitleView = (TintTextView) itemView.findViewById(R.id.section_subtitle);
        // textView and actionView alias subtitleView; they do not look up views of their own.
        textView = subtitleView;
        actionView = subtitleView;
    }

    public void bindHeader(@DrawableRes int iconRes, @StringRes int titleRes, @StringRes int subtitleRes) {
        iconView.setImageResource(iconRes);
        titleView.setText(titleRes);
        subtitleView.setText(subtitleRes);
    }

    public void bindText(@DrawableRes int iconRes, @StringRes int titleRes, @StringRes int subtitleRes) {
        bindHeader(iconRes, titleRes, subtitleRes);
    }

    public void setup(@DrawableRes int iconRes, @StringRes int titleRes, @StringRes int subtitleRes) {
        bindHeader(iconRes, titleRes, subtitleRes);
    }

    public void bindText(@DrawableRes int iconRes, CharSequence title, CharSequence subtitle) {
        iconView.setImageResource(iconRes);
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }

    /**
     * Goes through setup's String overload. A null title or subtitle shows as empty text, because
     * TextView treats null as empty.
     */
    public void bindTitle(@DrawableRes int iconRes, String title, String subtitle) {
        setup(iconRes, title, subtitle);
    }

    public void setup(@DrawableRes int iconRes, String title, String subtitle) {
        iconView.setImageResource(iconRes);
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }
}
