/*
 * Shows a small borderless, undimmed dialog at an absolute screen position beside a given view.
 * The constructor fixes which arrow icon shows, the icon drawable and whether the extra action is
 * visible. showNearView calls show() first, because that runs onCreate, which inflates the layout,
 * wires the clicks and measures the content height. It then computes the offset from the anchor's
 * screen location and applies the window attributes. Taps on the primary or extra views notify the
 * listener and then dismiss. Taps on either arrow icon only dismiss.
 */
package app.live.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class ImageDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Fixed window width of 40 dp, converted to px once at construction.
     */
    private final int dialogWidth;
    private final boolean primary;
    private final boolean showExtra;
    @DrawableRes
    private final int iconRes;
    /**
     * Natural height of the content view. It is measured in onCreate, so it is 0 until the dialog
     * has been shown once.
     */
    private int contentHeight;
    private DialogActionListener actionListener;

    public interface DialogActionListener {

        void onPrimaryAction();

        void onExtraAction();

    }

    public ImageDialog(Context context, @DrawableRes int iconRes, boolean primary, boolean showExtra) {
        super(context);
        this.iconRes = iconRes;
        this.primary = primary;
        this.showExtra = showExtra;
        dialogWidth = DensityUtil.dp2px(context, 40f);
    }

    private void setupViews() {
        ImageView iconPrimary = (ImageView) findViewById(R.id.ic_arrow_up);
        ImageView iconSecondary = (ImageView) findViewById(R.id.ic_arrow_down);
        // The primary flag selects which of the two icon views shows the supplied drawable. The
        // other icon view is hidden.
        if(primary) {
            iconPrimary.setVisibility(View.VISIBLE);
            iconPrimary.setImageResource(iconRes);
            iconSecondary.setVisibility(View.GONE);
        } else {
            iconPrimary.setVisibility(View.GONE);
            iconSecondary.setVisibility(View.VISIBLE);
            iconSecondary.setImageResource(iconRes);
        }
        // Both icons get the click listener, including the hidden one. A tap on either icon is
        // handled in onClick as a plain dismiss.
        iconPrimary.setOnClickListener(this);
        iconSecondary.setOnClickListener(this);

        findViewById(R.id.primary).setOnClickListener(this);
        View extra = findViewById(R.id.extra);
        // The extra view gets a listener only when it is visible.
        if (showExtra) {
            extra.setVisibility(View.VISIBLE);
            extra.setOnClickListener(this);
        } else {
            extra.setVisibility(View.GONE);
        }
    }

    private void applyWindowPosition(int x, int y, int width) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim of 0 leaves the content behind the dialog undarkened.
        params.dimAmount = 0;
        params.x = x;
        params.y = y;
        // With top-left gravity, x and y act as absolute screen offsets from the top-left corner.
        // This matches the coordinates from getLocationOnScreen.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Unspecified specs yield the view's natural size, free of any parent limit. This is needed
     * because the content has not been laid out when onCreate reads its height.
     */
    private void measureView(View view) {
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
    }

    public void showNearView(View view) {
        if(view == null) {
            return;
        }
        int[] position = new int[2];
        view.getLocationOnScreen(position);

        // show() must come before the position math, because the first show runs onCreate, and
        // that sets contentHeight. Without it, the non-primary branch would use 0.
        super.show();

        int x = position[0];
        int y = position[1];
        // Example at density 2 with the anchor at (100, 500). The primary branch gives x 110 and y
        // 496. The other branch, with contentHeight 120, gives y = 500 + 20 - 120 = 400, so the
        // content ends 10 dp below the anchor's top.
        if(primary) {
            y -= DensityUtil.dp2px(getContext(), 2f);
            x += DensityUtil.dp2px(getContext(), 5f);
        } else {
            y = y + (DensityUtil.dp2px(getContext(), 10f) - contentHeight);
        }
        applyWindowPosition(x, y, dialogWidth);
    }

    public void setActionListener(DialogActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void dismiss() {
        // Clearing the listener means a later dismiss path cannot call back into a stale owner.
        // onClick therefore invokes the listener before calling dismiss.
        actionListener = null;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the tracking and crash-trail hooks before any branch handles it.
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ImageDialog.class);
        if(v.getId() == R.id.primary) {
            if(actionListener != null) {
                actionListener.onPrimaryAction();
            }
            dismiss();
        } else if(v.getId() == R.id.extra) {
            if(actionListener != null) {
                actionListener.onExtraAction();
            }
            dismiss();
        } else if(v.getId() == R.id.ic_arrow_up || v.getId() == R.id.ic_arrow_down) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blive_dialog_award_login);
        setupViews();
        View content = findViewById(R.id.content);
        measureView(content);
        contentHeight = content.getMeasuredHeight();
    }

}
