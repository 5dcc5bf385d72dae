package app.live.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class GroupOptionDialog extends DialogFragment implements View.OnClickListener {
    private Context context;

    public static GroupOptionDialog newInstance(Context context) {
        GroupOptionDialog dialog = new GroupOptionDialog();
        dialog.context = context;
        return dialog;
    }

    RadioButton optionOneButton;
    RadioButton optionTwoButton;
    RadioButton optionThreeButton;
    public void setOptionListener(OptionListener optionListener) {
        this.listener = optionListener;
    }
    OptionListener listener;

    public interface OptionListener {
        void onOptionSelected(int option);
    }
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v,GroupOptionDialog.class);
        if(listener != null) {
            if (v.getId() == R.id.groupredselect) {
                listener.onOptionSelected(2);
            } else if (v.getId() == R.id.groupblueselect) {
                listener.onOptionSelected(1);
            } else if (v.getId() == R.id.groupnoneselect) {
                listener.onOptionSelected(3);
            }
        }
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), R.style.Base_V7_Theme_AppCompat_Dialog_Alert);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.app_group_dialog_option, null);

        optionTwoButton = (RadioButton) view.findViewById(R.id.radio_red);
        optionOneButton = (RadioButton) view.findViewById(R.id.radio_blue);
        optionThreeButton = (RadioButton) view.findViewById(R.id.radio_none);
        int config = ConnectionConfig.getInstance().offlineOption;
        if(config == 2) {
            optionTwoButton.setChecked(true);
        } else if(config == 1) {
            optionOneButton.setChecked(true);
        } else if(config == 3) {
            optionThreeButton.setChecked(true);
        }

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v,GroupOptionDialog.class);
                GroupOptionDialog.this.dismiss();
            }
        });

        view.findViewById(R.id.groupnoneselect).setOnClickListener(this);
        view.findViewById(R.id.groupredselect).setOnClickListener(this);
        view.findViewById(R.id.groupblueselect).setOnClickListener(this);
        setCancelable(true);
        builder.setView(view);
        return builder.create();
    }
}
