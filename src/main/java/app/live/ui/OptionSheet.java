/*
 * Presents four options in a bottom sheet and reports which one was tapped as an index from 0 to
 * 3. Each tap first resets every label's color and hides every check icon. It then highlights the
 * tapped row, notifies the listener and dismisses the sheet. The sheet is built on the first show
 * and reused, so the last highlight stays visible when it reopens.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class OptionSheet implements OnClickListener {
    private View contentView;
    private BottomSheetDialog dialog;
    private Context context;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private OnOptionSelectedListener listener;

    public interface OnOptionSelectedListener {
        void onOptionSelected(int i);
    }

    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, OptionSheet.class);
        // Stays 0 when the view id matches none of the four rows, so such a tap reports the first
        // option without highlighting it.
        int pos = 0;
        int id = v.getId();
        // Every row is reset before the tapped one is highlighted, so at most one row looks
        // selected.
        this.label1.setTextColor(this.context.getResources().getColor(2131100676));
        this.label2.setTextColor(this.context.getResources().getColor(2131100676));
        this.label3.setTextColor(this.context.getResources().getColor(2131100676));
        this.label4.setTextColor(this.context.getResources().getColor(2131100676));
        this.icon2.setVisibility(View.GONE);
        this.icon3.setVisibility(View.GONE);
        this.icon4.setVisibility(View.GONE);
        this.icon1.setVisibility(View.GONE);
        if (id == 2131297727) {
            this.icon1.setVisibility(View.VISIBLE);
            this.label1.setTextColor(ColorUtils3.getColor(this.context, 2131100692));
        } else if (id == 2131297721) {
            this.icon2.setVisibility(View.VISIBLE);
            this.label2.setTextColor(ColorUtils3.getColor(this.context, 2131100692));
            pos = 1;
        } else if (id == 2131297723) {
            this.icon3.setVisibility(View.VISIBLE);
            this.label3.setTextColor(ColorUtils3.getColor(this.context, 2131100692));
            pos = 2;
        } else if (id == 2131297725) {
            this.icon4.setVisibility(View.VISIBLE);
            this.label4.setTextColor(ColorUtils3.getColor(this.context, 2131100692));
            pos = 3;
        }
        if (this.listener != null) {
            this.listener.onOptionSelected(pos);
        }
        // The dialog is created in show, which must have run for any row to be tappable.
        this.dialog.dismiss();
    }

    public OptionSheet(@NonNull Context context, OnOptionSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.contentView = LayoutInflater.from(this.context).inflate(2131428969, null);
        initViews();
    }

    private void initViews() {
        this.icon1 = (ImageView) this.contentView.findViewById(R.id.icon1);
        this.icon2 = (ImageView) this.contentView.findViewById(R.id.icon2);
        this.icon3 = (ImageView) this.contentView.findViewById(R.id.icon3);
        this.icon4 = (ImageView) this.contentView.findViewById(R.id.icon4);
        this.label1 = (TextView) this.contentView.findViewById(R.id.label1);
        this.label2 = (TextView) this.contentView.findViewById(R.id.label2);
        this.label3 = (TextView) this.contentView.findViewById(R.id.label3);
        this.label4 = (TextView) this.contentView.findViewById(R.id.label4);
        // This sheet handles all four row clicks itself in onClick, which tells them apart by view
        // id.
        this.contentView.findViewById(2131297727).setOnClickListener(this);
        this.contentView.findViewById(2131297721).setOnClickListener(this);
        this.contentView.findViewById(2131297723).setOnClickListener(this);
        this.contentView.findViewById(2131297725).setOnClickListener(this);
    }

    public void show() {
        if (this.context != null && this.contentView != null) {
            // Skips showing while the hosting activity is finishing.
            if (!((this.context instanceof BaseActivity3) && ((BaseActivity3) this.context).isFinishing())) {
                // Created once, reusing the same content view and whatever highlight the last tap
                // left.
                if (this.dialog == null) {
                    this.dialog = new BottomSheetDialog(this.context);
                    this.dialog.setContentView(this.contentView);
                }
                this.dialog.show();
            }
        }
    }
}
