/*
 * Wraps a single-line EditText whose text changes, editor actions and pre-IME keys go to two
 * listeners. Either listener may be null; then changes and actions go unreported and keys take the
 * EditText's default path.
 */
package com.bilibili.bililive.videoliveplayer.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The search box of the search overlay: one line of query text. Each change of the text goes to the
 * query listener, and so does the query when the keyboard's search or enter key is pressed; the back
 * key, before the input method sees it, goes to the key listener.
 */
public class SearchView extends LinearLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);

        boolean submitQuery(String query);
    }

    public interface OnKeyPreImeListener {
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }

    /**
     * An anonymous subclass so that onKeyPreIme can be offered to the listener first.
     */
    private final EditText queryText;
    private OnQueryTextListener queryTextListener;
    private OnKeyPreImeListener keyPreImeListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        queryText = new EditText(context) {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                // A listener returning true consumes the key; false or no listener gives the
                // default handling. Every key arrives here, not only back.
                if (keyPreImeListener != null && keyPreImeListener.onKeyPreIme(keyCode, event)) {
                    return true;
                }
                return super.onKeyPreIme(keyCode, event);
            }
        };
        queryText.setSingleLine(true);
        // Makes the keyboard show a search action, which reaches onEditorAction below.
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null) {
                    // Fires for every change, including text set through setQuery, so a query put
                    // in by code is reported too.
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action submits, whatever its actionId; returning false (no listener,
                // or the listener declines) leaves the action to the default handling.
                return queryTextListener != null && queryTextListener.submitQuery(v.getText().toString());
            }
        });
        // Width 0 with weight 1 lets the text take the row's free space.
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public TextView getQueryTextView() {
        return queryText;
    }

    public void setQuery(CharSequence query) {
        // A null query clears the text.
        queryText.setText(query);
        if (query != null) {
            // Puts the cursor after the last character; skipped for null, since the text is then
            // empty.
            queryText.setSelection(queryText.length());
        }
    }

    public boolean hasQuery() {
        // True once any character is present, whitespace included.
        return !TextUtils.isEmpty(queryText.getText());
    }

    public void setQueryHint(CharSequence hint) {
        queryText.setHint(hint);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        keyPreImeListener = listener;
    }
}
