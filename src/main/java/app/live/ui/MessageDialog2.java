/*
 * A title-less dialog that shows one text resource and closes on any tap of its content.
 * showMessage opens it and sets the text; a tap calls the optional ClickListener with the dialog,
 * so the listener can read whatever object was stored with setData, and then dismisses.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class MessageDialog2 extends Dialog implements View.OnClickListener {
    TextView messageView;

    Object data;

    ClickListener listener;

    public abstract static class ClickListener {
        protected abstract void onClick(MessageDialog2 messageDialog);
    }

    public MessageDialog2(Context context) {
        super(context);
        // Window features have to be requested before any content is set, and setContentView only
        // runs later in onCreate, so the request belongs in the constructor.
        getWindow().requestFeature(1);
    }

    /**
     * Unchecked cast to whatever the caller assigns it to; a mismatched type fails with
     * ClassCastException at the caller, and it returns null when no data was set.
     */
    public <T extends Object> T getData() {
        return (T) this.data;
    }

    /**
     * show() has to come first: it runs onCreate on the first show, which builds messageView, so
     * setting the text before it would hit a null view.
     */
    public void showMessage(int messageRes) {
        super.show();
        this.messageView.setText(messageRes);
    }

    public void setClickListener(ClickListener clickListener) {
        this.listener = clickListener;
    }

    public <T> void setData(T object) {
        this.data = object;
    }

    @Override
    public void onClick(View view) {
        // The tracking hooks run before the listener, and dismiss follows even when no listener is
        // set.
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, MessageDialog2.class);
        if (this.listener != null) {
            this.listener.onClick(this);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        this.messageView = new TextView(context);
        this.messageView.setTextAppearance(context, R.style.uv);
        this.messageView.setTextColor(context.getResources().getColor(R.color.as));
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.eq);
        this.messageView.setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
        this.messageView.setBackgroundResource(R.drawable.j_);
        this.messageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(this.messageView);
        setContentView(linearLayout);
        setCanceledOnTouchOutside(true);
        // The listener sits on the container; the text view is not clickable, so taps on it also
        // reach the container.
        linearLayout.setOnClickListener(this);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The dialog is the screen width less four paddings; with a 1080 px screen and 30 px
        // padding it is 960 px wide.
        attributes.width = context.getResources().getDisplayMetrics().widthPixels - (dimensionPixelSize * 4);
        getWindow().setAttributes(attributes);
    }
}
