/*
 * Paged grid of image items from CommentData. Each ViewPager page inflates a grid layout and fills
 * up to eight cells, two rows of four, with an image and a label, forwarding taps to the inherited
 * onItemClickListener. setData stores the items, calls hidePanel and shows the page indicator only
 * when there are at least two pages.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ImageGridPanel extends BasePanel {

    public ImageGridPanel(Context context) {
        super(context);
    }

    class ImagePageAdapter extends BasePagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (panelData == null || panelData.items == null || panelData.items.size() == 0) return 0;
            // Ceiling of items divided by 8: 8 items give 1 page, 9 give 2.
            return (panelData.items.size() - 1) / 8 + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createPage(position);
            container.addView(view, new ViewPager.LayoutParams());
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private View createPage(int page) {
        ViewGroup panel = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.app_live_item_emoticon_panel, this, false);

        // A page with no items at its offset is returned as inflated, with no cell bound.
        if (panelData != null && panelData.items != null && panelData.items.size() > page * 8) {

            List comments = panelData.items.subList(page * 8,
                    (page + 1) * 8 > panelData.items.size() ? panelData.items.size() : (page + 1) * 8);

            int commentSize = comments.size();
            for (int i = 0; i < 8; i++) {
                if (i < commentSize) {
                    CommentData.Item comment = (CommentData.Item) comments.get(i);
                    bindItem(panel, i, comment);
                } else {
                    bindItem(panel, i, null);
                }
            }
        }

        return panel;
    }

    private void bindItem(ViewGroup panel, int i, final CommentData.Item comment) {
        // Cell i sits in row i/4 and column i%4, so i = 5 is row 1, column 1; the inflated layout
        // must provide these rows and cells.
        ViewGroup row = (ViewGroup) panel.getChildAt(i / 4);
        final View item = row.getChildAt(i % 4);

        // Empty cells become INVISIBLE and unclickable, keeping their space in the grid.
        if (comment == null) {
            item.setVisibility(INVISIBLE);
            item.setClickable(false);
        } else {
            item.setVisibility(VISIBLE);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ImageGridPanel.class);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(comment);
                    }
                }
            });
            SimpleDraweeView image = (SimpleDraweeView) item.findViewById(R.id.panel_image_item);
            // The image is loaded by URL into the cell's drawee view, and the label comes from
            // getLabel.
            ImageLoader2.getInstance().displayUri(comment.imageUrl, image);
            ((TextView) item.findViewById(R.id.panel_image_label)).setText(comment.getLabel());
        }

    }


    @Override
    protected void init(Context context) {
        adapter = new ImagePageAdapter();

        super.init(context);

        applyPadding();
    }

    public void setData(CommentData data) {
        // Invalid data is ignored, and the previously stored items stay in place.
        if (!data.isValid()) {
            return;
        }
        panelData = data.getData();

        hidePanel();

        // One page keeps the indicator invisible and two or more show it; for example, 8 items
        // keep it hidden and 9 make it visible.
        if (adapter.getCount() >= 2) {
            indicator.setVisibility(VISIBLE);
        } else {
            indicator.setVisibility(INVISIBLE);
        }
    }

    protected void applyPadding() {
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());

        viewPager.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    /**
     * Padding is reapplied on every invalidate call, in addition to once in init.
     */
    @Override
    public void invalidate() {
        super.invalidate();

        applyPadding();
    }
}
