/*
 * Shows the follow and pay actions for one season and passes taps on them to the hosting activity.
 * The two bind methods read the season through BangumiSeasonUtils and set each action's tinted
 * icon and label. setSeason keeps the season as the item view's tag, and onClick does nothing
 * until that tag holds a season. Callbacks reach the activity only when it implements
 * ListActionListener.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

/**
 * Three views use this holder as their click listener: the follow container, the follow button and
 * the pay container.
 */
@Instrumented
public class BangumiSeasonActionHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * The constructor looks these views up once and the bind methods update them; the follow
     * container and follow button are kept only as local click sources.
     */
    private TextView followLabel;
    private TextView payLabel;
    private ImageView icon;
    private ImageView payIcon;
    private View payContainer;

    public BangumiSeasonActionHolder(Context context, AdapterHost host) {
        // Inflates with no parent view, so the root is not attached here and whatever adds it
        // later supplies its layout params.
        this(View.inflate(context, R.layout.bangumi_item_season_actions, null), host);
    }

    public BangumiSeasonActionHolder(View itemView, AdapterHost host) {
        super(itemView, host);
        View followView = BangumiUtils.findChildView(itemView, R.id.follow_container);
        View followButton = BangumiUtils.findChildView(itemView, R.id.follow_button);
        icon = (ImageView) BangumiUtils.findChildView(itemView, R.id.follow_icon);
        followLabel = (TextView) BangumiUtils.findChildView(itemView, R.id.follow_label);
        payContainer = BangumiUtils.findChildView(itemView, R.id.pay_container);
        payIcon = (ImageView) BangumiUtils.findChildView(itemView, R.id.pay_icon);
        payLabel = (TextView) BangumiUtils.findChildView(itemView, R.id.pay_label);

        // All three targets share one listener, and onClick tells them apart by view id.
        followView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        payContainer.setOnClickListener(this);
    }
    
    private void setTintedDrawable(ImageView imageView, int drawableId, int tintColorId) {
        // Both icons are set through here: the drawable id picks the shape and the color resource
        // id picks the tint.
        Drawable drawable = BangumiUtils.getTintedVector(itemView.getContext(), drawableId, tintColorId);
        imageView.setImageDrawable(drawable);
    }

    public void setSeason(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        // onClick uses this tag as its only season reference; a null season returns early and
        // leaves any earlier tag in place.
        itemView.setTag(season);
    }

    public void bindFollowState(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        // A supported season has seasonType 1 or 4 and gets the follow wording and icons; any
        // other type gets the collect ones.
        boolean isSupported = BangumiSeasonUtils.isSupportedSeason(season);

        // There are four outcomes, all with the same tint. A followed season of type 1 gets the
        // followed icon and label, and a followed season of type 2 gets the collected ones. A
        // season that is not followed gets the follow or collect pair by the same type test.
        if (BangumiSeasonUtils.isFollowed(season)) {
            setTintedDrawable(icon, 
                isSupported ? R.drawable.ic_bangumi_action_followed : R.drawable.ic_bangumi_action_collected, 
                R.color.theme_color_secondary);
            followLabel.setText(isSupported ? R.string.bangumi_season_followed : R.string.bangumi_season_collected);
        } else {
            setTintedDrawable(icon, 
                isSupported ? R.drawable.ic_bangumi_action_follow : R.drawable.ic_bangumi_action_collect, 
                R.color.theme_color_secondary);
            followLabel.setText(isSupported ? R.string.bangumi_season_follow : R.string.bangumi_season_collect);
        }
    }

    public void bindPayState(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        Context context = itemView.getContext();
        // isPayable is false when the season has no download right or no episodes, so such a
        // season shows the finished label in the supplementary color.
        if (BangumiSeasonUtils.isPayable(context, season)) {
            setTintedDrawable(payIcon, R.drawable.ic_bangumi_action_pay, R.color.daynight_color_theme_pink);
            payLabel.setText(R.string.bangumi_action_payable);
        } else {
            setTintedDrawable(payIcon, R.drawable.ic_bangumi_action_pay, R.color.daynight_color_text_supplementary);
            payLabel.setText(R.string.bangumi_action_finished);
        }
        // This runs on every bind, after the listener was set in the constructor. The pay area
        // stops taking taps while the season has no episodes and takes them again once a later
        // bind sees episodes.
        payContainer.setClickable(!BangumiSeasonUtils.isEpisodesEmpty(season));
    }

    @Override
    public void onClick(View v) {
        // Tracking runs first for every click, even when the tag check below then ends the call.
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, BangumiSeasonActionHolder.class);
        if (!(itemView.getTag() instanceof BangumiUniformSeason))
            return;
        BangumiUniformSeason season = (BangumiUniformSeason) itemView.getTag();
        Activity activity = ColorUtils3.findActivity(v.getContext());
        int viewId = v.getId();
        // Each view id maps to exactly one callback; an activity that does not implement
        // ListActionListener receives none.
        if (viewId == R.id.follow_container && activity instanceof ListActionListener) {
            ((ListActionListener) activity).onFollowClick();
        }
        
        if (viewId == R.id.follow_button && activity instanceof ListActionListener) {
            ((ListActionListener) activity).onFollowButtonClick();
        }

        if (viewId == R.id.pay_container && activity instanceof ListActionListener) {
            ((ListActionListener) activity).onPayClick();
        }
    }
}
