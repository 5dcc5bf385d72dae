/*
 * Shows a card's text folded or open: setEllipsizeText joins the parts and sets the line limit,
 * and a tap while folded only tells the listener. The view never opens itself; opening takes
 * another setEllipsizeText call with expanded true.
 */
package com.bilibili.bilibililive.followingcard.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bilibililive.followingcard.api.entity.AtIndex;

import java.util.List;

/** A card's description: folded to a few lines with an ellipsis until it is tapped open. */
public class EllipsizingTextView extends TextView {

    public interface OnExpandListener {
        void onExpand();
    }

    private static final int FOLDED_LINES = 4;

    private OnExpandListener expandListener;
    private boolean expanded;

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tap while open does nothing, and so does a folded tap when no listener is set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded && expandListener != null) {
                    expandListener.onExpand();
                }
            }
        });
    }

    public void setExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    public void setEllipsizeText(CharSequence prefix, CharSequence text, boolean expanded, List<AtIndex> atIndexes,
                                 CharSequence extra) {
        this.expanded = expanded;
        // Each call replaces the whole text and the state; null parts are left out, so with all
        // three null the text is empty.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (prefix != null) {
            builder.append(prefix);
        }
        if (text != null) {
            builder.append(text);
        }
        if (extra != null) {
            builder.append(extra);
        }
        // Folded shows at most FOLDED_LINES lines with an ellipsis at the end, so a six-line text
        // shows four; open lifts the limit and drops the ellipsis.
        setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        setEllipsize(expanded ? null : TextUtils.TruncateAt.END);
        setText(builder);
    }
}
