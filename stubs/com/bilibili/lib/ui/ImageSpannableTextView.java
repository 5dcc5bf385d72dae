package com.bilibili.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the maker's UI library text view that shows text holding image spans (emoticons). */
public class ImageSpannableTextView extends TextView {

    public ImageSpannableTextView(Context context) {
        super(context);
    }

    public ImageSpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpannableText(CharSequence text) {
        setText(text);
    }
}
