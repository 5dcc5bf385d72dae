package app.live.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.FrameLayout;

/**
 * A card of the live room's card lists: subclasses inflate their views in inflateViews(), and show the
 * sender's name (in bold) before what was sent.
 */
public abstract class BaseCardView extends FrameLayout {

    public BaseCardView(Context context) {
        super(context);
        inflateViews();
    }

    protected void inflateViews() {
    }

    private ScheduleListener scheduleListener;
    private final Runnable scheduleTask = new Runnable() {
        @Override
        public void run() {
            if (scheduleListener != null) {
                scheduleListener.onScheduleEnd(BaseCardView.this);
            }
        }
    };

    public void setOnScheduleListener(ScheduleListener listener) {
        this.scheduleListener = listener;
    }

    /** The task that, posted for later, ends this card's time in its list. */
    public Runnable getScheduleTask() {
        return scheduleTask;
    }

    protected CharSequence buildMessage(String userName, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (userName != null) {
            builder.append(userName);
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(' ');
        }
        if (content != null) {
            builder.append(content);
        }
        return builder;
    }

    protected CharSequence buildSpecialMessage(String userName, String message) {
        return buildMessage(userName, message);
    }
}
