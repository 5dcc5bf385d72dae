/*
 * A RecyclerView adapter like PlainMessageAdapter, except that each item's second value is shown
 * as spannable text on a bubble background. View type 1, a ChatMessageSpans with level 1 or 2,
 * uses the guard row with gold or blue styling, and other items use a padded 12 sp TextView.
 * Besides appending and trimming, it can insert a batch after the first item and can take over a
 * caller's list as its own. All changes refresh the whole data set.
 */
package app.live.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.live.room.widgets.LiveGuardMsgView;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.R;

public class SpannableMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setMessages replaces this field outright, so it need not be the list created here.
     */
    private List<LazyTextPair> messages = new ArrayList<>();

    private LazyTextPair getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LazyTextPair message = getMessage(position);
        if (viewHolder instanceof SpannableTextHolder) {
            ((SpannableTextHolder) viewHolder).bind(message);
        } else if (viewHolder instanceof SpannableGuardHolder) {
            ((SpannableGuardHolder) viewHolder).bind(message);
        }
    }

    public void addMessages(List<LazyTextPair> messages) {
        // Appends to the end and refreshes everything; a null argument throws from addAll.
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a ChatMessageSpans with level 1 gives 1, while level 0 or any other
        // LazyTextPair type gives 0.
        LazyTextPair message = getMessage(position);
        if (message instanceof ChatMessageSpans) {
            if (((ChatMessageSpans) message).level == 1
                    || ((ChatMessageSpans) message).level == 2) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than 1 falls through to the spannable text holder.
        switch (viewType) {
            case 1:
                return SpannableGuardHolder.create(viewGroup);
            default:
                return SpannableTextHolder.create(viewGroup);
        }
    }

    public List<LazyTextPair> getMessages() {
        // Returns the live backing list, so edits made through it need a notify afterwards.
        return this.messages;
    }

    // Inserts after the first item; does nothing while the list is empty
    public void prependMessages(List<LazyTextPair> messages) {
        if (this.messages != null && this.messages.size() > 0) {
            // Example: [A, B] with [X, Y] becomes [A, X, Y, B]; the first item stays at index 0.
            this.messages.addAll(1, messages);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list object rather than a copy, so edits by either side are shared. The
     * list has to support removal, because trimToLimit clears a sublist of it.
     */
    public void setMessages(List<LazyTextPair> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void trimToLimit() {
        int msgCount = this.messages.size();
        // Keep only the newest 100 messages
        if (msgCount > 100) {
            // Example: with 150 messages, indexes 0 to 49 are removed; at 100 or fewer nothing is
            // removed, but the refresh still runs.
            this.messages.subList(0, msgCount - 100).clear();
        }
        notifyDataSetChanged();
    }

    static class SpannableTextHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SpannableTextHolder(View view) {
            super(view);
            textView = (TextView) view;
        }

        public static SpannableTextHolder create(ViewGroup parent) {
            TextView text = new TextView(parent.getContext());
            text.setBackgroundResource(R.drawable.shape_bg_chat_label);
            // Unlike the plain holder, the size is fixed at 12 sp instead of following
            // DanmuTheme's icon width; the padding is quarterIconSize on the sides and
            // eighthIconSize at the top and bottom.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setPadding(DanmuTheme.quarterIconSize, DanmuTheme.eighthIconSize,
                    DanmuTheme.quarterIconSize, DanmuTheme.eighthIconSize);
            text.setLineSpacing(DanmuTheme.smallGap, 1);
            text.setMovementMethod(LinkMovementMethod.getInstance());
            return new SpannableTextHolder(text);
        }

        public void bind(LazyTextPair message) {
            if (message == null) {
                this.itemView.setVisibility(View.GONE);
                return;
            }
            // A recycled row may have been hidden by a null item earlier, so each non-null bind
            // makes it visible again.
            this.itemView.setVisibility(View.VISIBLE);
            // SPANNABLE keeps the text as a Spannable, so the link movement method can act on its
            // spans.
            textView.setText(message.getSecond(), TextView.BufferType.SPANNABLE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    static class SpannableGuardHolder extends RecyclerView.ViewHolder {
        private LiveGuardMsgView guardView;
        private TextView titleView;
        private ImageView iconView;

        public SpannableGuardHolder(View view) {
            super(view);
            guardView = (LiveGuardMsgView) view;
            titleView = view.findViewById(R.id.title);
            iconView = view.findViewById(R.id.icon);
        }

        public static SpannableGuardHolder create(ViewGroup parent) {
            return new SpannableGuardHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_chat_guard, parent, false));
        }

        public void bind(LazyTextPair message) {
            if (message == null) {
                this.itemView.setVisibility(View.GONE);
                return;
            }
            // The cast is unchecked; getItemViewType routes only level 1 and level 2
            // ChatMessageSpans to this holder.
            ChatMessageSpans spans = (ChatMessageSpans) message;
            this.itemView.setVisibility(View.VISIBLE);
            titleView.setText(message.getSecond(), TextView.BufferType.SPANNABLE);
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            Resources resources = this.itemView.getContext().getResources();
            // Level 2 takes the gold background, stroke and tag, and level 1 the blue ones; the
            // icon is DanmuTheme's drawable for that same level.
            if (spans.level == 2) {
                guardView.setBackgroundColor(resources.getColor(R.color.temp_bggold));
                guardView.setBackgroundStrokeColor(resources.getColor(R.color.temp_gold));
                guardView.setAnchorDrawable(resources.getDrawable(R.drawable.img_tag_guard_Jul));
                Drawable drawable =
                        DanmuTheme.getInstance().getLevelDrawable(spans.level);
                iconView.setImageDrawable(drawable);
                return;
            }
            if (spans.level == 1) {
                guardView.setBackgroundColor(resources.getColor(R.color.temp_bgblue));
                guardView.setBackgroundStrokeColor(resources.getColor(R.color.temp_blue));
                guardView.setAnchorDrawable(resources.getDrawable(R.drawable.img_tag_guard_Ton));
                Drawable drawable =
                        DanmuTheme.getInstance().getLevelDrawable(spans.level);
                iconView.setImageDrawable(drawable);
            }
        }
    }
}
