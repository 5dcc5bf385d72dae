/*
 * Shows a dynamic layout card: DynamicViewFactory builds a view from one of the item's dynamic
 * view lists, and the holder places it in a FrameLayout sized for compact or regular mode. The
 * constructor precomputes sizes from the screen width, bind picks the list and size and posts the
 * build, and refresh rebuilds from the last picked list. Long presses on the layout open a
 * feedback menu.
 */
package app.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bilibili.ad.adview.feed.model.AdShowInfoItem;
import com.bilibili.ad.dynamiclayout.api.bean.DynamicViewBean;

import java.util.List;

class DynamicCardHolder extends AdBaseHolder {
    private Context context;
    private List<DynamicViewBean> dynamicViews;
    private FrameLayout dynamicLayout;
    private int screenWidth;
    private int regularWidth;
    private int compactHeight;
    private int regularHeight;
    private int layoutWidth;
    private int layoutHeight;
    View containerView;

    View moreView;

    public DynamicCardHolder(View view) {
        super(view);
        this.context = view.getContext();
        this.containerView = view.findViewById(R.id.container_view);
        this.moreView = view.findViewById(R.id.more_view);
        this.dynamicLayout = (FrameLayout)view.findViewById(R.id.dynamic_layout);
        this.moreView.setOnClickListener(this);
        this.dynamicLayout.setOnLongClickListener(this);
        // Sizes are in pixels; on a 1080 px screen where 24 dp and 8 dp convert to 72 and 24 px,
        // innerWidth is 1008, outerWidth 1056 and regularWidth 1009, and compactHeight is 1008 /
        // 3.4, about 296.5, plus 66.788 dp in pixels, truncated to an int.
        int innerWidth = ScreenUtils.getScreenWidth(this.context) - ScreenUtils.dpToPx(this.context, 24.0F);
        int outerWidth = ScreenUtils.getScreenWidth(this.context) - ScreenUtils.dpToPx(this.context, 8.0F);
        this.screenWidth = ScreenUtils.getScreenWidth(this.context);
        this.regularWidth = 1 + (ScreenUtils.getScreenWidth(this.context) - ScreenUtils.dpToPx(this.context, 24.0F));
        this.compactHeight = (int)((double)innerWidth / 3.4D + (double)ScreenUtils.dpToPx(this.context, 66.788F));
        this.regularHeight = (int)((double)outerWidth / 3.4D + (double)ScreenUtils.dpToPx(this.context, 54.112F));
    }

    @Override
    void attachContext(Context context) {
    }

    @Override
    void bind(AdShowInfoItem item, int position) {
        // Needs at least two dynamic lists, index 0 for compact mode and index 1 otherwise; with
        // fewer, nothing changes, including the list refresh would use.
        if (this.dynamicLayout != null && this.dynamicItem != null && this.dynamicItem.dynamics != null && this.dynamicItem.dynamics.size() >= 2) {
            if (this.compact) {
                this.dynamicViews = (List)this.dynamicItem.dynamics.get(0);
                // Compact width is the full screen width less leftPadding and rightPadding, not
                // the precomputed innerWidth.
                this.layoutWidth = this.screenWidth - this.leftPadding - this.rightPadding;
                this.layoutHeight = this.compactHeight;
            } else {
                this.dynamicViews = (List)this.dynamicItem.dynamics.get(1);
                this.layoutWidth = this.regularWidth;
                this.layoutHeight = this.regularHeight;
            }

            // Measure and lay out once the container is attached, then build the dynamic view
            this.dynamicLayout.post(new Runnable() {
                @Override
                public void run() {
                    DynamicCardHolder.this.dynamicLayout.measure(
                            View.MeasureSpec.makeMeasureSpec(DynamicCardHolder.this.layoutWidth, 1073741824),
                            View.MeasureSpec.makeMeasureSpec(DynamicCardHolder.this.layoutHeight, 1073741824));
                    DynamicCardHolder.this.dynamicLayout.setLayoutParams(
                            new RelativeLayout.LayoutParams(DynamicCardHolder.this.layoutWidth, DynamicCardHolder.this.layoutHeight));
                    // The fields are read when the runnable runs, so two binds in quick succession
                    // both build from the latest list and size.
                    View view = (new DynamicViewFactory()).createView(DynamicCardHolder.this.context,
                            DynamicCardHolder.this.dynamicViews, DynamicCardHolder.this.dynamicLayout,
                            DynamicCardHolder.this.dynamicHandler);
                    // A null view from the factory leaves the current child in place.
                    if (view == null) {
                        return;
                    }

                    DynamicCardHolder.this.dynamicLayout.removeAllViews();
                    DynamicCardHolder.this.dynamicLayout.addView(view);
                }
            });
        }
    }

    @Override
    void unbind() {
    }

    @Override
    public void refresh() {
        // Does nothing until a bind has chosen a list; unlike bind it rebuilds at once without
        // measuring first, and a null view from the factory keeps the current child.
        if (this.dynamicViews != null) {
            this.dynamicLayout.setLayoutParams(new RelativeLayout.LayoutParams(this.layoutWidth, this.layoutHeight));
            View view = (new DynamicViewFactory()).createView(this.context, this.dynamicViews, this.dynamicLayout, this.dynamicHandler);
            if (view == null) {
                return;
            }

            this.dynamicLayout.removeAllViews();
            this.dynamicLayout.addView(view);
        }

    }


    @Override
    public boolean onLongClick(View view) {
        // The menu is anchored at the more view, and returning true consumes the long press.
        List reasons = this.getFeedbackReasons();
        AdActionHelper.showAnchoredMenu(view.getContext(), this.adData, this.moreView, reasons);
        return true;
    }
}
