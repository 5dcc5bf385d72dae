/*
 * Shows a tip text in a frameless dialog pinned to the top-left of the screen, at the vertical
 * offset the caller passes in pixels; tapping the text or outside closes it.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/** A one-time tip that points at the live home's area panel, shown at the panel's height; a tap closes it. */
public class LiveAreaTipDialog extends Dialog {

    public LiveAreaTipDialog(Context context, int y) {
        super(context);
        // Has to run before setContentView, since window features must be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tip = new TextView(context);
        tip.setText(R.string.live_area_tip);
        tip.setTextColor(Color.WHITE);
        // Turns 12dp into pixels, so at density 2.0 the padding is 24 px on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad, pad, pad);
        tip.setBackgroundColor(0xFFFB7299);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tip);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background keeps the dialog's frame from showing around the
            // tip.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            // With TOP|START gravity, y counts down from the top edge.
            params.y = y;
            window.setAttributes(params);
        }
    }
}
