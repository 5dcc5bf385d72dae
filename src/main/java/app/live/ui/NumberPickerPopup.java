/*
 * A full-screen popup that lets the user pick a count on a scrolling selector and shows the count
 * times a unit value against a total. Confirm passes the last selected position to a registered
 * listener. Confirm, cancel, and a tap above the panel each close the popup. selectedValue is
 * written only by the selector callback and is read only in onClick.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.widget.ScrollSelectView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class NumberPickerPopup extends PopupWindow implements View.OnClickListener {

    private Context context;

    private ScrollSelectView scrollSelectView;
    private TextView countText;

    /**
     * Holds the position last reported by the selector callback, and stays 0 until that callback
     * runs.
     */
    private int selectedValue;

    private OnNumberSelectedListener listener;

    public NumberPickerPopup(Activity context, int maxNum, final long unitValue,
                             final long totalValue, int selectNum) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        final View root = inflater.inflate(R.layout.layout_number_picker_popup, null);
        scrollSelectView = (ScrollSelectView) root.findViewById(R.id.scroll_select_view);
        countText = (TextView) root.findViewById(R.id.price_text);
        root.findViewById(R.id.btn_confirm).setOnClickListener(this);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);

        scrollSelectView.setSelectedNum(selectNum);
        scrollSelectView.setMaxNum(maxNum);
        scrollSelectView.setItemSelectedListener(new ScrollSelectView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                // Example: with unitValue 100, position 3 shows a formatted 300 against the
                // formatted totalValue.
                selectedValue = pos;
                String text = NumberPickerPopup.this.context.getString(R.string.bili_app_title_count_template,
                        CountFormatter3.formatCompactLongDefault(((long) pos) * unitValue),
                        CountFormatter3.formatCompactLongDefault(totalValue));
                countText.setText(text);
            }
        });
        setContentView(root);
        // Fills the screen over a transparent background, so the root's touch listener sees taps
        // outside the selection panel.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes input focus while shown.
        setFocusable(true);
        setAnimationStyle(R.style.Animation_Popup);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        root.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // getTop gives the panel's top edge inside root, and event.getY is also relative
                // to root, so a release above that edge counts as a tap outside the panel.
                int panelHeight = root.findViewById(R.id.select_panel).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < panelHeight) {
                        // Window alpha is set back to fully opaque before this dismiss.
                        setWindowAlpha(1f);
                        dismiss();
                    }
                }
                // Always consumes the touch, so touches on the popup's empty area do not reach the
                // views under it.
                return true;
            }
        });
    }

    public void setWindowAlpha(float alpha) {
        if (context != null) {
            // Casts context to Activity. The constructor only accepts an Activity, so the cast
            // holds for any popup built by it.
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    public void setOnNumberSelectedListener(OnNumberSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Click tracking hooks run before the button is handled.
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, NumberPickerPopup.class);
        int id = v.getId();
        // Only confirm notifies the listener. Both buttons reach the dismiss below.
        if (id == R.id.btn_confirm) {
            if (listener != null) {
                listener.onNumberSelected(selectedValue);
            }
        }
        dismiss();
    }

    public interface OnNumberSelectedListener {
        void onNumberSelected(int selectedValue);
    }
}
