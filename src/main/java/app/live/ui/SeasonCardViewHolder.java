/*
 * Fills a season summary card with the cover, title, view and favorite counts, a tinted badge,
 * newest-episode text, evaluation and a rating block, then stores the season as the item tag. bind
 * chooses one of three rating outcomes, and getTargetView returns a view based on which rating
 * layout is visible. A short delay after each bind, the host Activity is asked to show a guide
 * mask over the card. Taps on the image area read the tag back and open the season link.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class SeasonCardViewHolder extends BaseViewHolder implements OnClickListener {
    private ImageView badgeImage;
    private ImageView coverImage;
    private TextView evaluateText;
    private TextView infoText;
    private LinearLayout noRatingLayout;
    private TextView noRatingText;
    private LinearLayout ratingLayout;
    private TextView ratingCount;
    private TextView ratingScore;
    private TextView subtitleText;
    private TextView tagText;
    private TextView titleText;

    public SeasonCardViewHolder(Context context, AdapterHost host) {
        // View.inflate with a null root returns the inflated layout without attaching it to any
        // parent.
        this(View.inflate(context, 2131427481, null), host);
    }

    public SeasonCardViewHolder(View view, AdapterHost host) {
        super(view, host);
        RelativeLayout imageLayout = (RelativeLayout) BangumiUtils.findChildView(view, 2131298044);
        this.coverImage = (ImageView) BangumiUtils.findChildView(view, 2131299504);
        this.titleText = (TextView) BangumiUtils.findChildView(view, 2131299510);
        this.subtitleText = (TextView) BangumiUtils.findChildView(view, 2131298994);
        this.badgeImage = (ImageView) BangumiUtils.findChildView(view, 2131297580);
        this.tagText = (TextView) BangumiUtils.findChildView(view, 2131297582);
        this.infoText = (TextView) BangumiUtils.findChildView(view, 2131299509);
        this.evaluateText = (TextView) BangumiUtils.findChildView(view, 2131299508);
        this.ratingLayout = (LinearLayout) BangumiUtils.findChildView(view, 2131299437);
        this.ratingScore = (TextView) BangumiUtils.findChildView(view, 2131299435);
        this.ratingCount = (TextView) BangumiUtils.findChildView(view, 2131299436);
        this.noRatingLayout = (LinearLayout) BangumiUtils.findChildView(view, 2131299438);
        this.noRatingText = (TextView) BangumiUtils.findChildView(view, 2131299439);
        // Only the image container is clickable, and its id is the one onClick switches on.
        imageLayout.setOnClickListener(this);
    }

    public View getTargetView() {
        // When reviews are not allowed, both layouts are GONE, so the no-rating layout is returned
        // even though it is hidden.
        if (this.ratingLayout.getVisibility() == View.GONE) {
            return this.noRatingLayout;
        }
        return this.ratingScore;
    }

    public void bind(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        Context context = this.itemView.getContext();
        ImageLoader2.getInstance().displayUri(season.cover, this.coverImage);
        this.titleText.setText(season.title);
        this.subtitleText.setText(NumberFormatter.formatStringCount(BangumiSeasonUtils.getViews(season)));
        this.tagText.setText(NumberFormatter.formatStringCount(BangumiSeasonUtils.getFavorites(season)));
        // The badge vector is picked by whether the season is supported and tinted with one color.
        // mutate gives this drawable its own state, so the tint is not shared with other uses of
        // the same vector.
        VectorDrawableCompat badge = BangumiUtils.getTintedVector(this.itemView.getContext(), BangumiSeasonUtils.isSupportedSeason(season) ? 2131230998 : 2131230996, 2131100021);
        this.badgeImage.setImageDrawable(badge.mutate());
        this.infoText.setText(BangumiSeasonUtils.getNewestEpDesc(season));
        this.evaluateText.setText(season.evaluate);
        // There are three outcomes. Reviews allowed with a rating shows the score and count.
        // Reviews allowed without a rating shows the no-rating layout, with its text cleared for
        // seasons not yet started. Reviews not allowed hides both layouts.
        if (BangumiSeasonUtils.allowsReview(season)) {
            if (BangumiSeasonUtils.hasRating(season)) {
                this.noRatingLayout.setVisibility(View.GONE);
                this.ratingLayout.setVisibility(View.VISIBLE);
                this.ratingScore.setText(String.valueOf(BangumiSeasonUtils.getRatingScore(season)));
                this.ratingCount.setText(NumberFormatter.formatStringCount(BangumiSeasonUtils.getRatingCount(season)) + "");
            } else {
                this.ratingLayout.setVisibility(View.GONE);
                this.noRatingLayout.setVisibility(View.VISIBLE);
                this.noRatingText.setText(StringDecoder.decode(new byte[0]));
                if (!BangumiSeasonUtils.isStarted(season)) {
                    this.noRatingText.setText("");
                }
            }
        } else {
            this.noRatingLayout.setVisibility(View.GONE);
            this.ratingLayout.setVisibility(View.GONE);
        }
        this.itemView.setTag(season);
        // The guide-mask request is posted to the item view and runs on the main thread 100 ms
        // after bind returns. The Activity is resolved at that moment, and nothing happens if it
        // is not a ListActionListener.
        this.itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = ColorUtils3.resolveHost(SeasonCardViewHolder.this.itemView.getContext());
                if (activity instanceof ListActionListener) {
                    ((ListActionListener) activity).showGuideMask(SeasonCardViewHolder.this.itemView);
                }
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, SeasonCardViewHolder.class);
        if (this.itemView.getTag() instanceof BangumiUniformSeason) {
            BangumiUniformSeason season = (BangumiUniformSeason) this.itemView.getTag();
            Activity activity = ColorUtils3.resolveHost(v.getContext());
            // Only the image container id opens the link and reports a download event. Any other
            // id reaches default and does nothing.
            switch (v.getId()) {
                case 2131298044:
                    Router.openUri(activity, season.link);
                    UniformSeasonReporter.reportSeasonDownload(season);
                default:
            }
        }
    }
}
