/*
 * Shows a single-line text box in a popup whose keyboard offers a search key; pressing it hands
 * the typed text to the listener and closes the popup.
 */
package app.live.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A search box over the screen: the text typed goes to the listener on the keyboard's search key. */
public class SearchPopup extends PopupWindow {
    public interface SearchListener {
        void onSearch(String query);
    }

    private SearchListener listener;

    public SearchPopup(Activity activity, boolean focusable) {
        super(activity);
        EditText input = new EditText(activity);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setSingleLine(true);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty text or no listener keeps the popup open and sends nothing; the event is
                // consumed either way, so the text view does no default handling of it.
                if (listener != null && v.getText().length() > 0) {
                    listener.onSearch(v.getText().toString());
                    dismiss();
                }
                return true;
            }
        });
        setContentView(input);
        // A popup that isn't focusable takes no key input, so the box can be typed in only when
        // focusable is true.
        setFocusable(focusable);
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }
}
