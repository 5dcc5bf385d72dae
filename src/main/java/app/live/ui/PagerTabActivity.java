/*
 * Activity with a tab strip and a ViewPager inside an app bar. onCreate runs the menu base first
 * and sets the layout. It gives the app bar an elevation while keeping the tab wrapper at zero,
 * then finds the tab strip and pager for subclasses. Last, it sets up the toolbar and then changes
 * how it scrolls.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;

import tv.danmaku.bili.widget.PagerSlidingTabStrip;

public class PagerTabActivity extends BaseMenuActivity {
    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;

    /**
     * Only a toolbar whose layout params come from AppBarLayout gets the custom scroll
     * interpolator; any other toolbar is left alone. requestLayout applies the changed params.
     */
    private void configureToolbarScroll() {
        final Toolbar toolbar = getToolbar();
        if (toolbar.getLayoutParams() instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            lp.setScrollInterpolator(new ScrollInterpolator());
            toolbar.requestLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bili_app_activity_pager_tab);

        final float elevation = getResources().getDimensionPixelSize(R.dimen.live_pager_elevation);
        ViewHelper.setElevation(findViewById(R.id.app_bar), elevation);
        ViewHelper.setElevation(findViewById(R.id.tab_wrapper), 0.0F);

        tabStrip = (PagerSlidingTabStrip) ButterKnife.findById(this, R.id.tab_strip);
        viewPager = (ViewPager) ButterKnife.findById(this, R.id.view_pager);
        // The toolbar is set up before its scroll params are changed.
        setupToolbar();
        configureToolbarScroll();
    }
}
