/*
 * Binds one search result to a row: cover, title, optional time and info lines, a status line
 * chosen by item type, a badge, and a score with a vote count. A click reaches onClick through
 * SearchItemViewHolderClickListener, which the constructor attaches, and opens the item's uri,
 * also reporting the click with a 1-based position. Clicks before bind are ignored, because item
 * is still null.
 */
package app.live.ui;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.search.BangumiSearchItem;
import com.facebook.drawee.view.StaticImageView;

public class SearchItemViewHolder extends BaseViewHolder {
    private StaticImageView cover;
    private TextView titleText;
    private TextView timeText;
    private TextView infoText;
    private View timeIcon;
    private TextView statusText;
    private View badgeView;
    private TextView scoreText;
    private View scoreIcon;
    private TextView votesText;

    /**
     * The last bound item, kept so the click handler knows what to open.
     */
    private BangumiSearchItem item;

    public static SearchItemViewHolder create(ViewGroup parent, AdapterHost adapterHost) {
        View root = LayoutInflater.from(parent.getContext()).inflate(
                2131427527, parent, false);
        return new SearchItemViewHolder(root, adapterHost);
    }

    public SearchItemViewHolder(View itemView, AdapterHost adapterHost) {
        super(itemView, adapterHost);
        cover = (StaticImageView) BangumiUtils.findChildView(itemView, R.id.cover);
        titleText = (TextView) BangumiUtils.findChildView(itemView, R.id.title);
        timeText = (TextView) BangumiUtils.findChildView(itemView, R.id.time_text);
        timeIcon = BangumiUtils.findChildView(itemView, R.id.time_icon);
        infoText = (TextView) BangumiUtils.findChildView(itemView, R.id.info);
        statusText = (TextView) BangumiUtils.findChildView(itemView, R.id.status_text);
        badgeView = BangumiUtils.findChildView(itemView, R.id.badge);
        scoreText = (TextView) BangumiUtils.findChildView(itemView, R.id.rating);
        scoreIcon = BangumiUtils.findChildView(itemView, R.id.score_icon);
        votesText = (TextView) BangumiUtils.findChildView(itemView, R.id.vote);
        itemView.setOnClickListener(new SearchItemViewHolderClickListener(this));
    }

    private void onClick(View v) {
        if (item == null) {
            return;
        }

        // A null or empty uri skips both the report and the navigation.
        String url = item.uri;
        if (!TextUtils.isEmpty(url)) {
            // getAdapterPosition is 0-based, so the first row is reported as 1.
            BangumiReport.SearchReport.reportSearchItemClick(item, getAdapterPosition() + 1);//report
            Router.openUriWithOffset(v.getContext(), url, 5);
        }
    }

    final void onItemClicked(View v) {
        onClick(v);
    }

    public void bind(BangumiSearchItem item) {
        this.item = item;
        itemView.setTag(this.item);
        ImageLoader2.getInstance().displayUri(this.item.cover, cover);
        titleText.setText(this.item.title);

        // A type of 0 means no time line; any other type shows the time text.
        boolean hasTime = this.item.type != 0;
        boolean hasIntro = !TextUtils.isEmpty(this.item.info);

        // Holders are reused, so visibility is reset first; otherwise views hidden for one item
        // would stay hidden for the next.
        timeIcon.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        // The status line sits below the time text when a time line exists and below the info text
        // otherwise, moving up into the space of the hidden time row.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) statusText.getLayoutParams();
        if (!hasTime) {
            timeIcon.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            layoutParams.topToBottom = infoText.getId();
        } else {
            layoutParams.topToBottom = timeText.getId();
            timeText.setText(this.item.getTimeText(itemView.getContext()));
        }
        statusText.setLayoutParams(layoutParams);

        if (!hasIntro) {
            timeIcon.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
        } else {
            infoText.setText(this.item.info);
        }

        // Types 1 and 4 show label as given, types 2 and 5 format countLabel, and type 3 formats
        // updateLabel; an empty value hides the status line.
        if (this.item.type == 1 || this.item.type == 4) {
            if (TextUtils.isEmpty(this.item.label)) {
                statusText.setVisibility(View.GONE);
            } else {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(this.item.label);
            }
        } else if (this.item.type == 2 || this.item.type == 5) {
            if (TextUtils.isEmpty(this.item.countLabel)) {
                statusText.setVisibility(View.GONE);
            } else {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(itemView.getResources().getString(2131690221,
                        this.item.countLabel));
            }
        } else if (this.item.type == 3) {
            if (TextUtils.isEmpty(this.item.updateLabel)) {
                statusText.setVisibility(View.GONE);
            } else {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(itemView.getResources().getString(2131690222,
                        this.item.updateLabel));
            }
        } else {
            // Other types only clear the text; visibility is left unchanged.
            statusText.setText("");
        }
        badgeView.setVisibility(this.item.isBadgeVisible() ? View.VISIBLE : View.GONE);

        if (this.item.score > 0) {
            scoreText.setVisibility(View.VISIBLE);
            scoreIcon.setVisibility(View.VISIBLE);
            votesText.setVisibility(View.VISIBLE);
            scoreText.setText(String.valueOf(this.item.score));
            votesText.setText(itemView.getResources().getString(2131690272,
                    NumberFormatter.formatCount(this.item.votes)));
        } else {
            // INVISIBLE rather than GONE keeps the space of these views, so rows without a score
            // keep the same layout.
            scoreText.setVisibility(View.INVISIBLE);
            scoreIcon.setVisibility(View.INVISIBLE);
            votesText.setVisibility(View.INVISIBLE);
        }
    }
}
