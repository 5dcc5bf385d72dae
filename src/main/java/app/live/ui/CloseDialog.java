/*
 * Dialog shown with the close-dialog theme that inflates its own layout and dismisses itself when
 * the keep-alive view is clicked. Clicks on any view are first reported to the click tracker and
 * the crash trail.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class CloseDialog extends Dialog implements View.OnClickListener {

    public CloseDialog(Context context) {
        super(context, R.style.LiveDialog_CloseDialog);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, CloseDialog.class);
        if (v.getId() == R.id.keep_alive) {
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close);
        // Registering this listener is what routes keep-alive taps into onClick, where they
        // dismiss the dialog.
        findViewById(R.id.keep_alive).setOnClickListener(this);
    }
}
