/*
 * Turns taps on a TextView into clicks on the ClickableSpan under the finger. It looks spans up in
 * the Spannable given at construction, not in the view's own text. A press selects the span's
 * range, a release fires it, and a touch that hits no span clears the selection and leaves the
 * event to the view.
 */
package app.live.ui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LinkTouchListener implements View.OnTouchListener {
    private Spannable text;

    public LinkTouchListener(Spannable text) {
        this.text = text;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView widget = (TextView) v;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Maps the touch from view coordinates into layout coordinates: first remove the
            // padding, then add the scroll offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns the spans that cover that character, and only the first
            // of them is used.
            ClickableSpan[] links = text.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(text,
                            text.getSpanStart(links[0]),
                            text.getSpanEnd(links[0]));
                }
                return true;
            } else {
                Selection.removeSelection(text);
            }
        }
        return false;
    }
}
