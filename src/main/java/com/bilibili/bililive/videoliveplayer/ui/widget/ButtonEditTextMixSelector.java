/*
 * Wraps one numeric EditText in a linear layout and turns its text into a long amount. Every edit
 * resets the text colour to black and then reports the parsed amount to the listener, so a red
 * mark from markInvalid lasts only until the next change.
 */
package com.bilibili.bililive.videoliveplayer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Picks an amount: the user types it; the listener hears each change, and an invalid amount is marked. */
public class ButtonEditTextMixSelector extends LinearLayout {
    public interface CountListener {
        void onCountChanged(long count);
    }

    private final EditText input;
    private CountListener listener;

    public ButtonEditTextMixSelector(Context context) {
        this(context, null);
    }

    public ButtonEditTextMixSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Coloured before the listener runs, so a listener that calls markInvalid for this
                // amount leaves the text red.
                input.setTextColor(Color.BLACK);
                if (listener != null) {
                    listener.onCountChanged(getCount());
                }
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(CountListener listener) {
        this.listener = listener;
    }

    /** The amount typed, 0 when none or not a number. */
    public long getCount() {
        try {
            // Trimmed before parsing; blank text, non-digits or a value past the range of long all
            // throw and yield 0, e.g. "  42 " gives 42 and "" gives 0.
            return Long.parseLong(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void reset() {
        // Clearing also fires afterTextChanged, so the listener hears 0.
        input.setText("");
    }

    public void markInvalid() {
        input.setTextColor(Color.RED);
    }
}
