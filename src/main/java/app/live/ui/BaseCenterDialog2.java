/*
 * A self-typed dialog base: its setters return T, so calls on a subclass can be chained. onCreate
 * places the subclass's createView in a frame inside a centring linear layout, then calls
 * onAttached. onStart, which runs each time the dialog is shown, makes the window background
 * transparent, sets the window width to widthRatio of the screen width and dims what lies behind
 * by dimAmount. The setters only change fields, so a new value takes effect at the next onStart.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A dialog centred on screen that shows the view its subclass creates, at a share of the screen width.
 */
public abstract class BaseCenterDialog2<T extends BaseCenterDialog2<T>> extends Dialog {
    protected Context context;
    protected LinearLayout rootLayout;
    protected FrameLayout contentLayout;
    private float widthRatio = 0.8f;
    private float dimAmount = 0.5f;

    public BaseCenterDialog2(Context context) {
        super(context);
        this.context = context;
    }

    public abstract View createView();

    public void onAttached() {
    }

    @SuppressWarnings("unchecked")
    public T setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, hence before super.onCreate and
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        rootLayout = new LinearLayout(context);
        rootLayout.setGravity(Gravity.CENTER);
        contentLayout = new FrameLayout(context);
        contentLayout.addView(createView());
        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(rootLayout);
        onAttached();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Example: on a 1080-pixel-wide screen the default ratio of 0.8 gives a window 864
            // pixels wide.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
            params.dimAmount = dimAmount;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    protected void onDismissComplete() {
        // Calls Dialog's own dismiss directly, bypassing any dismiss override in a subclass.
        super.dismiss();
    }
}
