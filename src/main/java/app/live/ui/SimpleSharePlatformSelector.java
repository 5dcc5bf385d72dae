/*
 * Shows share targets in a single-panel dialog. show4 creates a new SimpleSharePlatformDialog,
 * passes it the platform list and both listeners, then shows it with the given title and style.
 * onCreate inflates the layout, fills the SharePlatformPanel (falling back to default platforms)
 * and forwards item clicks to the selection listener. onStart positions the window for the BOTTOM
 * style and hides or shows the title, adjusting the panel's bottom margin to match.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector;
import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector.Style;
import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector.OnPlatformSelectedListener;
import com.bilibili.lib.sharewrapper.selector.SharePlatform;
import com.bilibili.lib.sharewrapper.selector.SharePlatformPanel;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class SimpleSharePlatformSelector implements ISharePlatformSelector {

    private static final String logTag = StringDecoder.decode(new byte[]{});

    private SimpleSharePlatformDialog dialog;
    private FragmentActivity activity;
    private OnPlatformSelectedListener selectedListener;
    private OnDismissListener dismissListener;

    public SimpleSharePlatformSelector(FragmentActivity activity, OnPlatformSelectedListener listener,
                                       OnDismissListener dismissListener) {
        this.activity = activity;
        this.selectedListener = listener;
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss3() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void show4(String title, Style style, List<SharePlatform> platforms) {
        // Each call builds a fresh dialog and replaces the reference, so dismiss3 and release act
        // on the latest one only.
        dialog = new SimpleSharePlatformDialog(activity);
        dialog.setPlatforms(platforms);
        dialog.setSelectedListener(selectedListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.showDialog(title, style);
    }

    @Override
    public void release() {
        // Dismisses first, then drops the references; dismissListener stays set.
        dismiss3();
        dialog = null;
        activity = null;
        selectedListener = null;
    }

    static class SimpleSharePlatformDialog extends BaseDialog {

        private TextView titleView;
        private SharePlatformPanel platformPanel;
        private OnPlatformSelectedListener selectedListener;
        private String title;
        /**
         * Default used until showDialog stores the caller's style.
         */
        private Style style = Style.BOTTOM;
        private List<SharePlatform> platforms;

        private SimpleSharePlatformDialog(@NonNull Context context) {
            super(context);
        }

        void setSelectedListener(OnPlatformSelectedListener listener) {
            selectedListener = listener;
        }

        /**
         * title and style are stored before show(), because onCreate and onStart read them.
         */
        void showDialog(String title, Style style) {
            this.title = title;
            this.style = style;
            show();
        }

        void setPlatforms(List<SharePlatform> platforms) {
            this.platforms = platforms;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With no selection listener the dialog dismisses itself before inflating any content.
            if (selectedListener == null) {
                Log.d(StringDecoder.decode(new byte[]{}),
                        StringDecoder.decode(new byte[]{}));

                dismiss();
                return;
            }
            setContentView(R.layout.bili_widget_layout_share_platform_selector);
            titleView = (TextView) findViewById(R.id.title);
            // The title is set even when empty; updateTitleLayout in onStart decides whether it is
            // visible.
            titleView.setText(title);
            platformPanel = (SharePlatformPanel) findViewById(R.id.platform_panel);

            // Only null falls back to the default platforms; an empty list is shown as it is.
            if (platforms == null) {
                platforms = SharePlatform.getDefaultPlatforms();
            }
            platformPanel.setPlatforms(platforms);
            platformPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClickHook.onItemClick(parent, view, position, id);
                    CrashTrail.getInstance().onItemClickEnter(view, position, SimpleSharePlatformSelector.class);
                    if (selectedListener != null) {
                        // The item comes from the panel's adapter at the tapped position and must
                        // be a SharePlatform for the cast to succeed.
                        final SharePlatform platform = (SharePlatform) parent.getItemAtPosition(position);
                        selectedListener.onPlatformSelected(platform);
                    }
                }
            });
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Only BOTTOM anchors the window at the bottom with full width, content height and the
            // bottom animation.
            if (style == Style.BOTTOM) {
                final Window window = getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.bili_widget_theme_DialogWhenLargeAnimationBottom);
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            // Runs on every onStart. The null checks inside cover the case where onCreate returned
            // before the views were found.
            updateTitleLayout(style);
        }

        private void updateTitleLayout(Style style) {
            final boolean hasTitle = !TextUtils.isEmpty(title);
            if (titleView != null) {
                titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
            }
            if (platformPanel != null) {
                // Changes the panel's existing layout params object in place.
                final MarginLayoutParams params = (MarginLayoutParams) platformPanel
                        .getLayoutParams();
                if (hasTitle) {
                    final float density = getContext().getResources().getDisplayMetrics().density;
                    // Converts 10dp to pixels, truncated by the int cast. Density 2.0 gives 20px,
                    // and density 1.33 gives 13.3, which becomes 13px.
                    params.bottomMargin = (int) (10.0F * density);
                } else {
                    params.bottomMargin = 0;
                }
            }
        }

    }

}
