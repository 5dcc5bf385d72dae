/*
 * Section header holder that shows a home section's title and icon with a fixed "more" label,
 * keeps the section's wid and tags the root view with the section object.
 */
package app.live.ui;

import android.view.ViewGroup;

import com.bilibili.bangumi.api.BangumiHome;

public class HomeSectionViewHolder extends TextHolder {

    public String sectionWid;

    public HomeSectionViewHolder(ViewGroup parent, AdapterHost host) {
        super(parent, host);
    }

    public void bindSection(BangumiHome.HomeSection section) {
        titleView.setText(section.mTitle);
        sectionWid = section.mWid;
        ImageLoader2.getInstance().displayUri(section.mIconUrl, iconView);
        subtitleView.setText(R.string.bangumi_more);
        rootView.setTag(section);
    }

}
