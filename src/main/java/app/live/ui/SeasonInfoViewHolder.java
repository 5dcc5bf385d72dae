/*
 * Builds the payment and access panel for a season. bind first hides every button and stores the
 * season as the tag, then shows a combination of buttons chosen from the season's status flags,
 * paid state and follow state. Price, promotion and tip texts are filled before that choice, so
 * each branch mostly just toggles visibility. onClick reads the tagged season back: the primary
 * button is passed to the Activity, while the action text and secondary button open a page that
 * depends on login.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class SeasonInfoViewHolder extends BaseViewHolder implements OnClickListener {
    private TextView actionText;
    private TextView discountText;
    private ImageView iconImage;
    private TextView originalPriceText;
    private View lockedButton;
    private View primaryButton;
    private TextView primaryText;
    private TextView priceText;
    private View secondaryButton;
    private TextView statusText;

    public SeasonInfoViewHolder(Context context, AdapterHost host) {
        this(View.inflate(context, 2131427484, null), host);
    }

    public SeasonInfoViewHolder(View itemView, AdapterHost host) {
        super(itemView, host);
        this.primaryButton = BangumiUtils.findChildView(itemView, 2131298927);
        this.primaryText = (TextView) BangumiUtils.findChildView(itemView, 2131300240);
        this.priceText = (TextView) BangumiUtils.findChildView(itemView, 2131299961);
        this.secondaryButton = BangumiUtils.findChildView(itemView, 2131300712);
        this.discountText = (TextView) BangumiUtils.findChildView(itemView, 2131300711);
        this.originalPriceText = (TextView) BangumiUtils.findChildView(itemView, 2131300713);
        this.iconImage = (ImageView) BangumiUtils.findChildView(itemView, 2131298908);
        this.lockedButton = BangumiUtils.findChildView(itemView, 2131297645);
        this.statusText = (TextView) BangumiUtils.findChildView(itemView, 2131297646);
        this.actionText = (TextView) BangumiUtils.findChildView(itemView, 2131300707);
        this.primaryButton.setOnClickListener(this);
        this.actionText.setOnClickListener(this);
        this.secondaryButton.setOnClickListener(this);
    }

    public void bind(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        Context context = this.itemView.getContext();
        // Visibility 8 is View.GONE and 0 is View.VISIBLE. Everything starts GONE so a recycled
        // holder keeps no buttons from the previous season.
        this.primaryButton.setVisibility(8);
        this.secondaryButton.setVisibility(8);
        this.lockedButton.setVisibility(8);
        this.actionText.setVisibility(8);
        this.itemView.setTag(season);
        boolean isStatusSix = BangumiSeasonUtils.isStatusSix(season);
        boolean isStatusSeven = BangumiSeasonUtils.isStatusSeven(season);
        boolean isStatusThirteen = BangumiSeasonUtils.isStatusThirteen(season);
        boolean isStatusEight = BangumiSeasonUtils.isStatusEight(season);
        boolean isStatusNine = BangumiSeasonUtils.isStatusNine(season);
        boolean isStatusTen = BangumiSeasonUtils.isStatusTen(season);
        // Status two returns right after the reset and tagging, so no texts are updated and every
        // button stays hidden.
        if (BangumiSeasonUtils.isStatusTwo(season)) {
            return;
        }
        boolean isPaid = BangumiSeasonUtils.isPaid(season);
        String price = BangumiSeasonUtils.getPaymentPriceText(season);
        // Statuses six and eight use one label format and seven and nine another, each filled with
        // the price text. Other statuses keep the label the view already had.
        if (isStatusSix || isStatusEight) {
            this.primaryText.setText(context.getString(2131690116, new Object[]{price}));
        } else if (isStatusSeven || isStatusNine) {
            this.primaryText.setText(context.getString(2131690097, new Object[]{price}));
        }
        String promotion = BangumiSeasonUtils.getPromotion(season);
        this.priceText.setText(promotion);
        // Both promotion views are hidden when the promotion is null or empty, because
        // TextUtils.isEmpty treats the two alike.
        this.priceText.setVisibility(TextUtils.isEmpty(promotion) ? 8 : 0);
        this.statusText.setText(BangumiSeasonUtils.getPaymentTip(season));
        this.discountText.setText(BangumiSeasonUtils.getVipPromotion(season));
        this.originalPriceText.setText(promotion);
        this.originalPriceText.setVisibility(TextUtils.isEmpty(promotion) ? 8 : 0);
        // This is the default tip color, which only the following branch of status thirteen
        // replaces. The branches are tested in order, so when flags overlap, six or seven win over
        // thirteen, ten, eight and nine.
        int colorPrimary = context.getResources().getColor(2131100563);
        // Pick which pay button is shown for the season's payment status
        if (isStatusSix || isStatusSeven) {
            if (BangumiUtils.isFollowing(context)) {
                this.lockedButton.setVisibility(0);
            } else {
                this.primaryButton.setVisibility(0);
                this.actionText.setVisibility(0);
                // OR-ing paint flag 8, which is Paint.UNDERLINE_TEXT_FLAG, underlines the action
                // text and keeps its existing flags.
                this.actionText.setPaintFlags(this.actionText.getPaintFlags() | 8);
                this.actionText.setText(isStatusSix ? StringDecoder.decode(new byte[0]) : StringDecoder.decode(new byte[0]));
                this.primaryButton.setPadding(0, 0, 0, 0);
            }
        } else if (isStatusThirteen) {
            if (BangumiUtils.isFollowing(context)) {
                this.lockedButton.setVisibility(0);
                colorPrimary = context.getResources().getColor(2131100335);
            } else {
                this.secondaryButton.setVisibility(0);
            }
        } else if (isStatusTen) {
            // For status ten, an unpaid season reuses the price view as a two-line pack
            // description escaped with htmlEncode, hides the primary label and loads a fixed icon.
            // A paid season shows no button at all.
            if (!isPaid) {
                this.primaryButton.setVisibility(0);
                this.priceText.setVisibility(0);
                this.primaryText.setVisibility(8);
                this.priceText.setSingleLine(false);
                this.priceText.setMaxLines(2);
                this.priceText.setText(TextUtils.htmlEncode(BangumiSeasonUtils.getPayPackDesc(season)));
                ImageLoader2.getInstance().displayResource(2131232624, this.iconImage);
            }
        } else if (isStatusEight || isStatusNine) {
            if (!isPaid) {
                this.primaryButton.setVisibility(0);
            }
        } else if (!isPaid) {
            this.primaryButton.setVisibility(0);
        }
        this.statusText.setTextColor(colorPrimary);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, SeasonInfoViewHolder.class);
        if (this.itemView.getTag() instanceof BangumiUniformSeason) {
            BangumiUniformSeason season = (BangumiUniformSeason) this.itemView.getTag();
            Activity activity = ColorUtils3.resolveHost(v.getContext());
            int id = v.getId();
            // A primary-button click is passed on without returning. The id check below then
            // returns, because that id is neither the action text nor the secondary button.
            if (id == 2131298927 && (activity instanceof ListActionListener)) {
                ((ListActionListener) activity).onOperationClicked();
            }
            if (id != 2131300707 && id != 2131300712) {
                return;
            }
            // A logged-in user gets a page opened with the season id and last episode id, plus a
            // rating report. Otherwise a page is opened with no arguments.
            if (BangumiUtils.isLoggedIn(activity)) {
                Router.openPageWithStrings(activity, season.seasonId, String.valueOf(BangumiSeasonUtils.getLastEpId(season)));
                UniformSeasonReporter.reportSeasonRating(season);
                return;
            }
            Router.openPageNoArgs(activity);
        }
    }
}
