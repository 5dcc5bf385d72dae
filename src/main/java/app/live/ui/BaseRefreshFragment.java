/*
 * Fragment base that wires a swipe-to-refresh layout found in onViewCreated and turns each swipe
 * into loadNextPage, which is empty here for subclasses to fill. Page-visibility events from the
 * base fragment's onPageShow are forwarded to onPageShown, also empty here. The view must contain
 * R.id.refresh_layout, and refreshLayout stays null until onViewCreated runs.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

public abstract class BaseRefreshFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, NamedPage {

    private static final String PAGE_NAME;

    protected SwipeRefreshLayout refreshLayout;

    static {
        PAGE_NAME = "com.bilibili.bililive.painting.base.BaseRefreshFragment";
    }

    /**
     * Returns the fixed page name assigned in the static block.
     */
    @Override
    public String _getName() {
        try {
            return PAGE_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Overrides must call super, otherwise refreshLayout stays null and later calls on it throw.
     */
    @Override
    @CallSuper
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Registering this fragment routes every swipe to onRefresh.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(ColorUtils3.getColor(getContext(), R.color.app_bg_color));
    }

    /** A swipe reloads the list: the painting screens name their reload loadNextPage. */
    @Override
    public void onRefresh() {
        loadNextPage();
    }

    /**
     * Empty by default, so a swipe does nothing unless a subclass overrides it.
     */
    public void loadNextPage() {
    }

    @Override
    protected void onPageShow() {
        onPageShown();
    }

    /** The page came into view: the painting screens' name for it. */
    protected void onPageShown() {
    }
}
