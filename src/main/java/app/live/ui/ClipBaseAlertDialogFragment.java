/*
 * Base for alert-style dialog fragments: it inflates a fixed shell with a title, a content
 * container and a three-button bar, asks the subclass for the body through createContentView, and
 * turns a tap on any of the three buttons into one onButtonClick call carrying a DialogInterface
 * constant. onCreateView builds the view, onViewCreated then looks up the title and buttons, and
 * onStart sizes the window, so setTitle only takes effect once onViewCreated has run. show reads a
 * boolean field of the fragment manager by reflection and skips display when it is true, falling
 * back to a plain show if that read throws.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.lang.reflect.Field;

public abstract class ClipBaseAlertDialogFragment extends ClipBaseDialogFragment implements NamedPage {
    private static final String TAG = "com.bilibili.bililive.videoclipplayer.ui.detail.dialog.ClipBaseAlertDialogFragment";

    protected TextView titleView;
    protected View headerView;

    protected Button positiveButton;
    protected Button negativeButton;
    protected Button neutralButton;

    /**
     * Receives DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL from the shared
     * click listener set up in onViewCreated.
     */
    protected abstract void onButtonClick(int which);

    public void setTitle(CharSequence title) {
        // titleView stays null until onViewCreated has run, so a call made earlier only logs an
        // error and the title is not set.
        if (titleView != null) {
            titleView.setText(title);
        } else {
            Log.e(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        }
    }

    @Override
    public String _getName() {

        try {
            return TAG;
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is only applied on a fresh creation; on recreation the saved bundle has
        // already gone to super.onCreate above.
        if (savedInstanceState == null) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bilibili_player_style_Clip2_Dialog_NoTitle);
        }
    }

    /**
     * Final so every subclass gets the same shell; the body comes only from createContentView,
     * which receives the shell's content container as its parent.
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.bili_app_dialog_fragment_clip_base_alert, container, false);
        View contentView;
        ViewGroup contentContainer = (ViewGroup) v.findViewById(R.id.content_container);
        contentView = createContentView(inflater, contentContainer, savedInstanceState);
        // A null body is rejected at once instead of leaving an empty dialog.
        if (contentView == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[] {}));
        }


        // The subclass may return the container itself, for example after inflating into it with
        // attach on, a detached view, which is added here, or a view already inside the container;
        // a view with any other parent triggers the IllegalStateException.
        if (contentContainer != contentView) {
            if (contentView.getParent() == null) {
                contentContainer.addView(contentView);
            } else if (contentView.getParent() != contentContainer) {
                throw new IllegalStateException(StringDecoder.decode(new byte[] {}));
            }
        }

        return v;
    }

    @Override
    public void onStart() {

        //宽度自适应
        Dialog dialog = getDialog();
        if (dialog != null && getView() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
            // Width is seven eighths of the screen up to 1080 pixels wide, else a flat 1080: a
            // 720-pixel screen gives 720 * 7 >> 3 = 630, a 1440-pixel screen gives 1080.
            int mw = metrics.widthPixels <= 1080 ? metrics.widthPixels * 7 >> 3 : 1080;
            int mh = ViewGroup.LayoutParams.WRAP_CONTENT;

            params.width = mw;
            params.height = mh;
            getView().measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            window.setAttributes(params);
        }
        // The window size is written before super.onStart, which is where DialogFragment shows the
        // dialog.
        super.onStart();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // headerView starts out as the same view as titleView.
        titleView = (TextView) view.findViewById(R.id.title);
        headerView = titleView;
        // The layout must contain the button bar with all three standard button ids inside it; if
        // one is missing, a line below throws NullPointerException.
        View buttonBar = view.findViewById(R.id.button_bar);

        positiveButton = (Button) buttonBar.findViewById(android.R.id.button1);
        negativeButton = (Button) buttonBar.findViewById(android.R.id.button2);
        neutralButton = (Button) buttonBar.findViewById(android.R.id.button3);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);

                CrashTrail.getInstance().onClickEventEnter(v, ClipBaseAlertDialogFragment.class);
                // Ids other than the three buttons keep BUTTON_NEGATIVE, so every click still
                // reaches onButtonClick.
                int which = DialogInterface.BUTTON_NEGATIVE;
                switch (v.getId()) {
                    case android.R.id.button1: {
                        which = DialogInterface.BUTTON_POSITIVE;
                        break;
                    }
                    case android.R.id.button2: {
                        which = DialogInterface.BUTTON_NEGATIVE;
                        break;
                    }
                    case android.R.id.button3: {
                        which = DialogInterface.BUTTON_NEUTRAL;
                        break;
                    }
                }
                onButtonClick(which);
            }
        };
        positiveButton.setOnClickListener(clickListener);
        negativeButton.setOnClickListener(clickListener);
        neutralButton.setOnClickListener(clickListener);
    }

    /**
     * Must not return null, since onCreateView throws in that case; container is the shell's
     * content container.
     */
    @NonNull
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void show(FragmentManager manager, String tag) {

        boolean stateSaved = false;
        // If the field lookup or read throws, control leaves the try and the plain super.show at
        // the end runs instead.
        try {
            // skip showing when the manager reports its state as already saved
            Field stateField = manager.getClass().getDeclaredField(StringDecoder.decode(new byte[] {}));
            stateField.setAccessible(true);
            stateSaved = stateField.getBoolean(manager);
            if(!stateSaved) {
                super.show(manager, tag);
            }
            // Returns whether or not it showed, so super.show is never reached twice.
            return;
        } catch(Exception e) {
        }

        super.show(manager, tag);
    }
}
