/*
 * Shows a bottom sheet with a favorite button and a cancel button for one item, given by id and
 * type. The button's label follows the favorite state passed in. Tapping it hands the id, the type
 * and that same state to the SheetActionListener and closes the sheet, while cancel only closes
 * it.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class MoreMenuDialog extends BottomSheetDialog {
    private SheetActionListener listener;

    public MoreMenuDialog(@NonNull Context context, final long id, final int type, boolean mIsFav) {
        super(context);
        // The view is built here while listener is still null. The click handlers read the field
        // at tap time, so setListener may be called after construction.
        setupView(context, id, type, mIsFav);
    }

    public void setupView(final Context context, final long id, final int type, final boolean isFav) {
        View v = ((LayoutInflater) context.getSystemService(StringDecoder.decode(new byte[]{}))).inflate(R.layout.layout_more_menu_dialog, null);
        TextView fav = (TextView) v.findViewById(R.id.btn_fav);
        if (isFav) {
            fav.setText(R.string.clip_video_sheet_cancel_fav);
        } else {
            fav.setText(R.string.clip_video_sheet_fav);
        }
        v.findViewById(R.id.btn_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, MoreMenuDialog.class);
                // With no listener set, a favorite tap does nothing and the sheet stays open.
                if (listener != null) {
                    // isFav is the state the sheet was built with, not a toggled one, so the
                    // receiver decides whether to add or remove.
                    listener.onActionSelected(id, type, isFav);
                    MoreMenuDialog.this.dismiss();
                }
            }
        });
        v.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, MoreMenuDialog.class);
                MoreMenuDialog.this.dismiss();
            }
        });
        setContentView(v);
        if (ThemeHelper.isNightTheme()) {
            v.findViewById(R.id.layout_root).setBackgroundColor(AndroidCompat.getColorCompat(context, R.color.pink_dark_bg));
        }
    }

    public void setListener(SheetActionListener listener) {
        this.listener = listener;
    }

    public interface SheetActionListener {
        void onActionSelected(long id, int type, boolean isFav);
    }
}
