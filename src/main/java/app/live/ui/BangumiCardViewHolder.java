/*
 * Binds one card holding a cover, title, subtitle, badge and stats line from any of three data
 * types: a simple season, a module item or a brief. The constructor looks up the child views once
 * and, when its boolean is true, gives the card frame a rounded drawable. The bind methods then
 * fill those views and set tags on the item view.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiBrief;
import com.bilibili.bangumi.api.BangumiModule;
import com.bilibili.bangumi.api.uniform.BangumiUniformSimpleSeason;

import tv.danmaku.bili.widget.RoundCardFrameLayout;

public class BangumiCardViewHolder extends BaseViewHolder {
    TextView badgeView;
    RoundCardFrameLayout cardFrame;
    ImageView coverImage;
    TextView statsView;
    TextView subtitleView;
    TextView titleView;

    public BangumiCardViewHolder(View itemView, AdapterHost host, boolean showRoundCorner) {
        super(itemView, host);
        this.cardFrame = (RoundCardFrameLayout) BangumiUtils.findChildView(itemView, 2131299410);
        this.coverImage = (ImageView) BangumiUtils.findChildView(itemView, 2131297058);
        this.titleView = (TextView) BangumiUtils.findChildView(itemView, 2131300240);
        this.subtitleView = (TextView) BangumiUtils.findChildView(itemView, 2131298653);
        this.badgeView = (TextView) BangumiUtils.findChildView(itemView, 2131296513);
        this.statsView = (TextView) BangumiUtils.findChildView(itemView, 2131297582);
        if (showRoundCorner) {
            this.cardFrame.setRoundDrawableRes(2131232732);
        }
    }

    public BangumiCardViewHolder(ViewGroup parent, AdapterHost host, boolean isSlide) {
        // Inflates the card layout unattached and passes isSlide through as the rounded-corner
        // flag.
        this(LayoutInflater.from(parent.getContext()).inflate(2131427466, parent, false), host, isSlide);
    }

    public void bindSeason(BangumiUniformSimpleSeason season) {
        // A null season leaves the views as they were.
        if (season != null) {
            BangumiUtils.loadImage(season.cover, this.coverImage);
            this.titleView.setText(season.title);
            // The stats line shows only for a positive follow count. Season types 1 and 4 pick one
            // format string and other types pick the other; for example, type 4 with 12000 follows
            // uses the first, filled with formatLongCount(12000).
            this.statsView.setVisibility(season.followCount > 0 ? View.VISIBLE : View.GONE);
            this.statsView.setText(this.itemView.getResources().getString(season.seasonType == 1 || season.seasonType == 4 ? 2131689985 : 2131689984, new Object[]{NumberFormatter.formatLongCount(season.followCount)}));
            this.subtitleView.setVisibility(View.GONE);
            BadgeBinder.bindBadge(this.badgeView, season);
            this.itemView.setTag(season);
        }
    }

    /** An item of a series module in the card style: the module's item at {@code position}; a tap opens its link. */
    public void bind(final String arg, int position, BangumiModule module) {
        // position must be a valid index into module.items, or get throws. Item and position go
        // under separate tag keys, unlike the other bind methods, which use the plain tag.
        BangumiModule.Item item = module.items.get(position);
        itemView.setTag(R.id.holder_id_item, item);
        itemView.setTag(R.id.holder_id_position, position);
        BangumiUtils.loadImage(item.cover, this.coverImage);
        this.titleView.setText(item.title);
        this.subtitleView.setText(item.desc);
        this.statsView.setVisibility(View.GONE);
        BangumiModuleUtils.bindBadge(this.badgeView, item);
        // The tapped view and arg are handed to BangumiModuleUtils.onClick.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BangumiModuleUtils.onClick(v, arg);
            }
        });
    }

    public void bindBrief(BangumiBrief brief, int style, boolean isSubTitle) {
        if (brief != null) {
            BangumiUtils.loadThumbnail(this.itemView.getContext(), this.coverImage, brief.cover);
            this.titleView.setText(brief.title);
            // Style 100 shows the watching count with its own format string; every other style
            // shows favourites with the format bindSeason uses for types 1 and 4. In both cases
            // the line hides when the count is zero or less.
            if (style == 100) {
                this.statsView.setVisibility(brief.watchingCount > 0 ? View.VISIBLE : View.GONE);
                this.statsView.setText(this.itemView.getContext().getString(2131690027, new Object[]{NumberFormatter.formatCount(brief.watchingCount)}));
            } else {
                this.statsView.setVisibility(brief.favourites > 0 ? View.VISIBLE : View.GONE);
                this.statsView.setText(this.itemView.getResources().getString(2131689985, new Object[]{NumberFormatter.formatCount(brief.favourites)}));
            }
            this.subtitleView.setVisibility(isSubTitle ? View.VISIBLE : View.GONE);
            // The status text is set even while the subtitle is hidden.
            this.subtitleView.setText(BangumiUtils.getBriefStatus(brief));
            BadgeBinder.bindBadge(this.badgeView, brief);
            this.itemView.setTag(brief);
        }
    }
}
