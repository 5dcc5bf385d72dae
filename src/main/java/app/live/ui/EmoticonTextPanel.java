/*
 * Paged grid of short text items taken from a string array resource. Each ViewPager page holds up
 * to 16 entries in four rows of four TextViews, and tapping one passes its text to the inherited
 * onItemClickListener. The items are loaded once, on the first layout pass. Until then the page
 * count is 0 and no page is built, so row heights are never computed from an unmeasured panel.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.Arrays;

import tv.danmaku.android.log.BLog;

public class EmoticonTextPanel extends BasePanel {

    public static final String TAG = StringDecoder.decode(new byte[]{});

    public EmoticonTextPanel(Context context) {
        super(context);
    }

    class TextPageAdapter extends BasePagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Ceiling of items divided by 16: 16 items give 1 page, 17 give 2, and null or empty
            // gives 0.
            return items == null || items.length == 0 ? 0 : (items.length - 1) / 16 + 1;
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

    boolean loaded = false;
    String[] items;

    /**
     * Builds one page on demand from the slice of items belonging to it.
     */
    private View createPage(int page) {

        LinearLayout panel = new LinearLayout(getContext());
        panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setOrientation(LinearLayout.VERTICAL);

        // Each row gets a quarter of the panel height minus the pager's vertical padding, measured
        // when the page is built.
        int height = (getHeight() - viewPager.getPaddingTop() - viewPager.getPaddingBottom()) / 4;
        // The end index is clamped to the array length: with 20 items, page 1 covers indices 16 to
        // 20 and gets 4 texts.
        String[] texts = Arrays.copyOfRange(items,
                page * 16, (page + 1) * 16 > items.length ? items.length : (page + 1) * 16);

        for (int i = 0; i < 4; i++) {
            LinearLayout line = new LinearLayout(getContext());


            BLog.d(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}) + getHeight());
            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);

            for (int j = 0; j < 4; j++) {
                final TextView view = new TextView(getContext());
                view.setBackgroundResource(ColorUtils3.getAttrResId(getContext(), R.attr.selectableItemBackground));
                // A width of 0 with weight 1 splits the row into four equal cells.
                view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                view.setMaxLines(1);
                view.setGravity(Gravity.CENTER);

                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                line.addView(view);

                // Cells past the slice are bound to null, so a short last page keeps its grid
                // spacing with invisible cells.
                if (i * 4 + j < texts.length) {
                    final String text = texts[i * 4 + j];
                    bindItem(view, text);
                } else {
                    bindItem(view, null);
                }
            }

            panel.addView(line);
        }

        return panel;
    }

    private void bindItem(final TextView view, final String text) {
        if (text == null) {
            view.setVisibility(INVISIBLE);
            view.setClickable(false);
        } else {
            view.setVisibility(VISIBLE);
            // The listener captures this cell's text; with no onItemClickListener set, the tap
            // does nothing beyond tracking.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, EmoticonTextPanel.class);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(text);
                    }
                }
            });
            view.setText(text);

        }

    }

    @Override
    protected void init(Context context) {
        adapter = new TextPageAdapter();
        super.init(context);

        // 14 dp converted to pixels and truncated, for example 28 px at density 2.0, then applied
        // to all four sides of the pager.
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());

        viewPager.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The loaded flag limits reading the string array and calling hidePanel to the first
        // layout pass.
        if (!loaded) {
            items = getResources().getStringArray(R.array.dynamic_panel_text_items);
            hidePanel();
            loaded = true;
        }
    }
}
