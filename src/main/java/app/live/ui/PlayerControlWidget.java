/*
 * An overlay control bar with two image buttons and a title, whose content and actions all come
 * from a single Callback. Views are looked up once from the inflated root in onInitialize. On
 * every onUpdate the title is refreshed from getTitle and the icon level from isEnabled. Setting a
 * different callback triggers an immediate refresh, and with no callback, updates and clicks do
 * nothing.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class PlayerControlWidget extends BaseOverlayView {
    private ImageView nextButton;
    private ImageView prevButton;

    private TextView titleView;
    private ViewGroup rootView;
    /**
     * Guards bindViews so that the lookups and click listeners are set up only once.
     */
    private boolean viewsBound;

    private Callback callback;

    private void updateIcon(int action) {
        if (callback == null) {
            return;
        }

        // An action of -1 means the level is derived: isEnabled true gives 1 and false gives 0.
        // Any other action is used as the level directly, so updateIcon(2) sets level 2.
        int level = action == -1 ? (callback.isEnabled() ? 1 : 0) : action;

        if (nextButton != null) {
            nextButton.setImageLevel(level);
        }
    }

    private void bindViews() {
        if (!viewsBound) {
            // rootView must already have been set by createView, otherwise these lookups throw.
            prevButton = (ImageView) rootView.findViewById(2131297443);
            titleView = (TextView) rootView.findViewById(2131300240);
            nextButton = (ImageView) rootView.findViewById(2131298971);
            viewsBound = true;

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PlayerControlWidget.class);
                    if (callback != null) callback.onPrevious();
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, PlayerControlWidget.class);
                    if (callback != null) callback.onNext();
                }
            });
        }
    }

    private void updateTitle() {
        if (callback == null) {
            return;
        }

        CharSequence currentTitle = callback.getTitle();
        // A null title keeps whatever text is already shown.
        if (currentTitle == null) {
            return;
        }

        CharSequence oldTitle = titleView.getText();
        // Text is set only when it differs as a string, which avoids a setText call on every
        // update.
        if (!TextUtils.equals(currentTitle.toString(), oldTitle.toString())) {
            titleView.setText(currentTitle);
        }
    }

    protected ViewGroup createView(Context context, ViewGroup parent) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(2131428075, parent, false);
        return rootView;
    }

    public void setCallback(Callback callback2) {
        // Compared by reference, so passing the same instance again skips refresh.
        boolean sameCallback = (callback == callback2);
        callback = callback2;
        if (!sameCallback) {
            refresh();
        }
    }

    protected void onBindContainer(ViewGroup container) {

    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        bindViews();
    }

    @Override
    protected void onUpdate(int state, long playheadTime, boolean isBuffering) {
        super.onUpdate(state, playheadTime, isBuffering);
        if (callback != null) {
            updateTitle();
            updateIcon(-1);
        }
    }

    public interface Callback {
        boolean isEnabled();

        String getTitle();

        void onPrevious();

        void onNext();
    }
}
