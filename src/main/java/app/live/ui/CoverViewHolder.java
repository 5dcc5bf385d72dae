/*
 * Shows a season's operation cover image and opens its operation link when the image is tapped.
 * bind hides the image unless BangumiSeasonUtils.hasCompleteOperation holds, and stores the season
 * as the item tag that onClick reads back.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class CoverViewHolder extends BaseViewHolder implements OnClickListener {
    private ImageView coverImage;

    public CoverViewHolder(View itemView, AdapterHost host) {
        super(itemView, host);
        this.coverImage = (ImageView) BangumiUtils.findChildView(itemView, 2131297058);
        // Only the cover image listens for clicks, so taps elsewhere in the row do nothing.
        this.coverImage.setOnClickListener(this);
    }

    public CoverViewHolder(ViewGroup parent, AdapterHost host) {
        this(LayoutInflater.from(parent.getContext()).inflate(2131427483, parent, false), host);
    }

    public void bind(BangumiUniformSeason season) {
        // A null season leaves the earlier visibility and tag untouched, so a recycled holder
        // still shows and opens the last season bound.
        if (season == null) {
            return;
        }
        if (BangumiSeasonUtils.hasCompleteOperation(season)) {
            this.coverImage.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().displayUri(BangumiSeasonUtils.getOperationCover(season), this.coverImage);
        } else {
            this.coverImage.setVisibility(View.GONE);
        }
        this.itemView.setTag(season);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, CoverViewHolder.class);
        if (this.itemView.getTag() instanceof BangumiUniformSeason) {
            BangumiUniformSeason season = (BangumiUniformSeason) this.itemView.getTag();
            // The operation check is repeated at click time, so a season without a complete
            // operation neither navigates nor reports.
            if (BangumiSeasonUtils.hasCompleteOperation(season)) {
                Router.openUri(v.getContext(), BangumiSeasonUtils.getOperationLink(season));
                UniformSeasonReporter.reportSeasonPreview(season);
            }
        }
    }
}
