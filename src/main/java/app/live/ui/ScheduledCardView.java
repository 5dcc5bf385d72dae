/*
 * Card view with an icon, a title, a combo count, a message line and a badge. bind fills them and,
 * for combo items, stores the last shown comboCount in shownId. That value decides whether the
 * badge pulses and whether ScheduledCardList restarts the hide timer. resetShown puts shownId back
 * to -1 when the view is recycled.
 */
package app.live.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * 显示后延时隐藏的卡片视图
 */
public class ScheduledCardView extends BaseCardView {

	/**
	 * -1 means no combo count shown yet; otherwise the last comboCount bound.
	 */
	private int shownId = -1;
	private View badge;
	private ImageView icon;
	private TextView title;
	private TextView startCard;
	private TextView timeCard;

	public ScheduledCardView(Context context) {
		super(context);
	}

	private void pulse() {
		// The badge jumps to 1.7 times its size and springs back to 1 over 200 ms with overshoot.
		badge.setScaleX(1.7f);
		badge.setScaleY(1.7f);
		badge.animate()
			 .scaleX(1)
			 .scaleY(1)
			 .setDuration(200)
			 .setInterpolator(new OvershootInterpolator())
			 .start();
	}

	@Override
	protected void inflateViews() {
		super.inflateViews();
		LayoutInflater.from(getContext()).inflate(R.layout.ks_scheduled_card, this);
		icon = (ImageView) findViewById(R.id.ks_icon);
		title = (TextView) findViewById(R.id.ks_title);
		badge = findViewById(R.id.ks_badge);
		startCard = (TextView) findViewById(R.id.ks_start);
		timeCard = (TextView) findViewById(R.id.ks_detail);
	}

	public void bind(CardItem item) {
		if (TextUtils.isEmpty(item.iconUrl)) {
			ImageLoader2.getInstance().displayResource(R.drawable.ks_default_user, icon);
		} else {
			ImageLoader2.getInstance().displayUriWithPlaceholder(item.iconUrl, icon, R.drawable.ks_default_user);
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(String.format(Locale.CHINA, "", item.title));
		// The first character of the title is drawn at 0.8 of the text size.
		builder.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		title.setText(builder);

		builder = new SpannableStringBuilder(String.format(Locale.ENGLISH, "", item.comboCount));
		builder.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		startCard.setText(builder);

		// A combo item whose content is "FFF" shows the ks_gift_start_join string instead of its
		// content.
		if (item.content.equals("FFF") && item.isCombo()) {
			String starJoin = getResources().getString(R.string.ks_gift_start_join);
			timeCard.setText(buildSpecialMessage(item.userName, starJoin));
		} else {
			timeCard.setText(buildMessage(item.userName, item.content));
		}
		// Pulses only when the count differs from the one shown, then records it; e.g. shown 2 and
		// new 3 pulses and stores 3.
		if (item.isCombo()) {
			if (shouldReschedule(item)) {
				pulse();
			}
			shownId = item.comboCount;
		}
	}

	public void pulseIfShown() {
		// shownId is above 0 only after a combo bind, so plain cards never pulse here.
		if (shownId > 0) {
			pulse();
		}
	}

	public boolean shouldReschedule(CardItem item) {
		// True when no count has been shown (-1 or 0) or the count changed.
		return shownId <= 0 || shownId != item.comboCount;
	}

	public void resetShown() {
		shownId = -1;
	}

}
