/*
 * Shows share targets in a dialog with two horizontal rows. show4 builds a fresh dialog and splits
 * the platforms with ShareUtils.isBottomRowMedia. It hands the dialog both lists and the
 * listeners, then calls showDialog. The dialog reads that state in onCreate and onStart, so the
 * setters must run before show(). Tapping an item in either row reports the platform to the same
 * selection listener.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector;
import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector.Style;
import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector.OnPlatformSelectedListener;
import com.bilibili.lib.sharewrapper.selector.SharePlatform;

import java.util.ArrayList;
import java.util.List;

public class DualRowSharePlatformSelector implements
        ISharePlatformSelector {
    private static final String logTag = StringDecoder.decode(new byte[]{});

    private DualRowSharePlatformDialog dialog;
    private FragmentActivity activity;
    private OnPlatformSelectedListener selectedListener;
    private OnDismissListener dismissListener;

    public DualRowSharePlatformSelector(FragmentActivity activity, OnPlatformSelectedListener listener,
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
        // Each call replaces the stored dialog, so dismiss3 and release reach only the most
        // recently shown one.
        dialog = new DualRowSharePlatformDialog(activity);
        // Split the platforms between the top row and the bottom row
        List<SharePlatform> topList = new ArrayList<>();
        List<SharePlatform> bottomList = new ArrayList<>();
        for (SharePlatform platform : platforms) {
            // Order within each row follows the input list. For example, given [A, B, C] where
            // only B is bottom-row media, the top row is [A, C] and the bottom row is [B].
            // platforms must not be null, because the loop iterates it directly.
            if (ShareUtils.isBottomRowMedia(platform.media)) {
                bottomList.add(platform);
            } else {
                topList.add(platform);
            }
        }
        // These setters must run before showDialog, because show() triggers onCreate, which reads
        // the lists and the listener.
        dialog.setPlatforms(topList, bottomList);
        dialog.setSelectedListener(selectedListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.showDialog(title, style);
    }

    @Override
    public void release() {
        // Dismisses first, then drops the references; dismissListener is left set.
        dismiss3();
        dialog = null;
        activity = null;
        selectedListener = null;
    }

    /**
     * Holds the two rows' data until onCreate builds the views, then anchors the window at the
     * bottom for BOTTOM_V2.
     */
    static class DualRowSharePlatformDialog extends BaseDialog {

        private TextView topTitle;
        private RecyclerView topList;
        private TextView bottomTitle;
        private RecyclerView bottomList;
        private View divider;

        private OnPlatformSelectedListener selectedListener;
        private String title;
        /**
         * Default used until showDialog stores the caller's style.
         */
        private Style style = Style.BOTTOM_V2;
        private List<SharePlatform> topPlatforms;
        private List<SharePlatform> bottomPlatforms;
        private SharePlatformAdapter topAdapter;
        private SharePlatformAdapter bottomAdapter;

        private DualRowSharePlatformDialog(@NonNull Context context) {
            super(context);
        }

        void setSelectedListener(OnPlatformSelectedListener listener) {
            selectedListener = listener;
        }

        void showDialog(String title, Style style) {
            this.title = title;
            this.style = style;
            show();
        }

        void setPlatforms(List<SharePlatform> topPlatforms, List<SharePlatform> bottomPlatforms) {
            this.topPlatforms = topPlatforms;
            this.bottomPlatforms = bottomPlatforms;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With no selection listener the dialog dismisses itself before any content is set,
            // since taps would have nowhere to go.
            if (selectedListener == null) {
                Log.d(StringDecoder.decode(new byte[]{}),
                        StringDecoder.decode(new byte[]{}));

                dismiss();
                return;
            }
            setContentView(R.layout.bili_widget_layout_dualrow_share_platform_selector);

            topTitle = (TextView) findViewById(R.id.top_title);
            topList = (RecyclerView) findViewById(R.id.top_list);
            // Both rows scroll horizontally, each with its own adapter and the same listener.
            topList.setLayoutManager(new LinearLayoutManager(
                    getContext(), LinearLayoutManager.HORIZONTAL, false));
            topAdapter = new SharePlatformAdapter();
            topList.setAdapter(topAdapter);
            topAdapter.setSelectedListener(selectedListener);

            bottomTitle = (TextView) findViewById(R.id.bottom_title);
            bottomList = (RecyclerView) findViewById(R.id.bottom_list);
            bottomList.setLayoutManager(new LinearLayoutManager(
                    getContext(), LinearLayoutManager.HORIZONTAL, false));
            bottomAdapter = new SharePlatformAdapter();
            bottomList.setAdapter(bottomAdapter);
            bottomAdapter.setSelectedListener(selectedListener);

            divider = findViewById(R.id.divider);

            // When the top list is null or empty, its title, list and divider are all hidden. Only
            // a null bottom list falls back to the default platforms; an empty one is shown as it
            // is.
            boolean topEmpty = topPlatforms == null || topPlatforms.isEmpty();
            if (bottomPlatforms == null) {
                bottomPlatforms = SharePlatform.getDefaultPlatforms();
            }
            topTitle.setVisibility(topEmpty ? View.GONE : View.VISIBLE);
            topList.setVisibility(topEmpty ? View.GONE : View.VISIBLE);
            divider.setVisibility(topEmpty ? View.GONE : View.VISIBLE);
            if (!topEmpty) {
                topAdapter.setPlatforms(topPlatforms);
            }
            bottomAdapter.setPlatforms(bottomPlatforms);
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Only BOTTOM_V2 anchors the window at the bottom with full width, content height and
            // the bottom animation; other styles keep the theme's placement.
            if (style == Style.BOTTOM_V2) {
                final Window window = getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.bili_widget_theme_DialogWhenLargeAnimationBottom);
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }

    }
}
