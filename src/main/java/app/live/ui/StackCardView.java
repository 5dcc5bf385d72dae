/*
 * Card view for the stack list: it inflates a layout with an icon, a title and a detail line, and
 * bind fills them from a CardItem. The icon loads from iconUrl with a default picture as
 * placeholder, or shows the default when the URL is empty. The title's first character is shrunk
 * to 0.7 size, and the detail comes from buildMessage with the user name and content.
 */
package app.live.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * 堆栈列表的卡片视图
 */
public class StackCardView extends BaseCardView {

	private ImageView icon;
	private TextView title;
	private TextView detail;

	public StackCardView(Context context) {
		super(context);
	}

	@Override
	protected void inflateViews() {
		super.inflateViews();
		LayoutInflater.from(getContext()).inflate(R.layout.ks_stack_card, this);
		icon = (ImageView) findViewById(R.id.ks_icon);
		title = (TextView) findViewById(R.id.ks_title);
		detail = (TextView) findViewById(R.id.ks_detail);
	}

	public void bind(CardItem item) {
		if (TextUtils.isEmpty(item.iconUrl)) {
			ImageLoader2.getInstance().displayResource(R.drawable.ks_default_user, icon);
		} else {
			ImageLoader2.getInstance().displayUriWithPlaceholder(item.iconUrl, icon, R.drawable.ks_default_user);
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(String.format(Locale.CHINA, "", item.title));
		builder.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		title.setText(builder);
		detail.setText(buildMessage(item.userName, item.content));
	}

}
