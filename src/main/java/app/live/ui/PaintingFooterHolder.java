/*
 * Binds the footer row under a painting: bindItem shows a state icon set and label chosen from the
 * item's settings, plus its comment count. onClick handles three tappable areas. Each click is
 * first reported to ClickTracker and CrashTrail, then dispatched by view id to open the home
 * screen, close the detail screen or show the publish options. Most click work goes through the
 * optional PaintingDetailActivity. With the one-argument constructor that activity is null, so
 * only the home action still does anything.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bililive.painting.api.entity.PaintingItem;
import com.bilibili.bililive.painting.detail.PaintingDetailActivity;
import com.bilibili.bililive.painting.home.ui.PaintingHomeActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

/**
 * The holder is the click listener for all three areas, and onClick calls the CrashTrail hook
 * belonging to the agent behind this annotation.
 */
@Instrumented
public class PaintingFooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Container for the state icons and label; hidden together with them when the item has no
     * positive setting.
     */
    private View sectionView;

    private ImageView stateIcon;

    private ImageView secondaryIcon;

    private ImageView tertiaryIcon;

    private TextView statusText;

    private TextView commentCountText;

    private RelativeLayout detailsLayout;

    private LinearLayout homeButton;

    /**
     * Null when built with the one-argument constructor; every use in onClick checks for that
     * first.
     */
    private PaintingDetailActivity detailActivity;

    private LinearLayout actionButton;

    public PaintingFooterHolder(View itemView) {
        super(itemView);
        findViews(itemView);
    }

    public PaintingFooterHolder(View itemView, PaintingDetailActivity activity) {
        // Chains to the first constructor, so the views are found before the activity is stored.
        this(itemView);
        detailActivity = activity;
    }

    private void findViews(View itemView) {
        sectionView = itemView.findViewById(R.id.image_state_section);
        stateIcon = (ImageView) itemView.findViewById(R.id.state_icon);
        secondaryIcon = (ImageView) itemView.findViewById(R.id.secondary_icon);
        tertiaryIcon = (ImageView) itemView.findViewById(R.id.tertiary_icon);
        statusText = (TextView) itemView.findViewById(R.id.status_text);
        commentCountText = (TextView) itemView.findViewById(R.id.comments_section);
        detailsLayout = (RelativeLayout) itemView.findViewById(R.id.painting_details_layout);
        // Starts with a count of zero, so the label is filled before any item is bound.
        commentCountText.setText(commentCountText.getResources().getString(R.string.painting_comments_string, CountFormatter3.formatCompactIntDefault(0)));
        homeButton = (LinearLayout) itemView.findViewById(R.id.home_section);
        actionButton = (LinearLayout) itemView.findViewById(R.id.painting_share_btn);
        detailsLayout.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    private void setIcon(ImageView imageView, int resId) {
        // Visibility is restored on each call because an earlier bind of a reused holder may have
        // hidden the icon.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(resId);
    }

    protected void bindItem(PaintingItem item) {
        if (item != null) {
            // Null settings, or a value of zero or below, hide the state section, icons and label.
            if (item.settings == null || item.settings.value() <= 0) {
                sectionView.setVisibility(View.GONE);
                stateIcon.setVisibility(View.GONE);
                secondaryIcon.setVisibility(View.GONE);
                tertiaryIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
            } else {
                // Values 1 and 2 use a three-icon set with the secret or friends label; any value
                // above 2 shows only the public icon and label.
                if (item.settings.value() == 1) {
                    setIcon(stateIcon, R.drawable.ic_painting_home);
                    setIcon(secondaryIcon, R.drawable.ic_painting_time);
                    setIcon(tertiaryIcon, R.drawable.ic_painting_menu);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(statusText.getResources().getString(R.string.painting_details_secret_string));
                } else if (item.settings.value() == 2) {
                    setIcon(stateIcon, R.drawable.ic_painting_fans);
                    setIcon(secondaryIcon, R.drawable.ic_painting_time);
                    setIcon(tertiaryIcon, R.drawable.ic_painting_menu);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(statusText.getResources().getString(R.string.painting_details_between_friends_string));
                } else {
                    setIcon(stateIcon, R.drawable.ic_painting_public);
                    secondaryIcon.setVisibility(View.GONE);
                    tertiaryIcon.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(statusText.getResources().getString(R.string.painting_details_public_string));
                }
            }
            // The count is refreshed for every non-null item whatever its settings; a null item
            // leaves all views as they were.
            commentCountText.setText(commentCountText.getResources().getString(R.string.painting_comments_string, CountFormatter3.formatCompactIntDefault(item.commentCount)));
        }
    }

    @Override
    public void onClick(View v) {
        // Both tracking hooks run first, on every click.
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, PaintingFooterHolder.class);
        int id = v.getId();
        if (id == R.id.home_section) {
            if (detailActivity != null) {
                detailActivity.reportEvent(StringDecoder.decode(new byte[]{}));
            }
            // Tab 1 is used unless a detail activity that is not finishing supplies its current
            // tab.
            int tabType = 1;
            if (detailActivity != null && !detailActivity.isFinishing()) {
                tabType = detailActivity.getCurrentTab();
            }
            // The cast that follows assumes the click context is an Activity, which the fade
            // transition needs.
            v.getContext().startActivity(PaintingHomeActivity.createIntent(v.getContext(), tabType));
            ((Activity) v.getContext()).overridePendingTransition(R.anim.live_activity_fade_in, R.anim.live_activity_fade_out);
        } else if (id == R.id.painting_details_layout) {
            if (detailActivity != null) {
                detailActivity.reportEvent(StringDecoder.decode(new byte[]{}));
            }
            if (detailActivity != null) {
                detailActivity.close();
            }
        } else if (id == R.id.painting_share_btn) {
            if (detailActivity != null) {
                detailActivity.reportEvent(StringDecoder.decode(new byte[]{}));
            }
            // Publish options appear only when publishing is allowed and a detail activity exists
            // to host the fragment.
            if (PaintingUtils.canPublish(v.getContext()) && detailActivity != null) {
                PublishOptionFragment.showIn(detailActivity, R.id.publish_option_container);
            }
        }
    }

}
