/*
 * Shows a bottom sheet with a sectioned seek bar that uses a custom thumb and the same label for
 * every section. selectSection and setSectionListener pass through to the bar.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.bilibili.column.widget.SectionedSeekBar;

public class SectionSheetDialog extends BottomSheetDialog {
    private SectionedSeekBar seekBar;
    public SectionSheetDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(2131428548,null,false);
        seekBar = view.findViewById(R.id.section_seek_bar);
        seekBar.setThumb(context.getResources().getDrawable(2131233660));
        // Index 1 and every other index return the same empty label.
        seekBar.setAdapter(new SectionedSeekBar.Adapter() {
            @Override
            public String getSectionLabel(int index) {
                if (index == 1) {
                    return "";
                }
                return "";
            }
        });
        setContentView(view);
    }

    public void selectSection(int index){
        // The seek bar is assigned in the constructor, so the guard matters only if the layout
        // lacks the seek bar view; setSectionListener has no such guard.
        if (seekBar != null){
            seekBar.setSelectedSection(index);
        }
    }

    public void setSectionListener(SectionedSeekBar.OnSectionChangedListener listener){
        this.seekBar.setOnSectionChangedListener(listener);
    }
}
