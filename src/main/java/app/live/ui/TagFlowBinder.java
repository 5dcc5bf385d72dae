/*
 * Fills a FlowLayout with outlined text labels for a list of tags, coloring each one from the
 * TAG_COLORS table. The layout is hidden when there are no tags. Its old children are removed
 * before each fill, so repeated calls replace the labels instead of adding to them.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.bili.widget.FlowLayout;

public class TagFlowBinder {

    /**
     * Maps tag text to a color string for Color.parseColor. Tags whose text has no entry are not
     * shown.
     */
    private static final Map<String, String> TAG_COLORS = new HashMap<String, String>();

    static {
        TAG_COLORS.put("", StringDecoder.decode((new byte[]{})));
        TAG_COLORS.put("", StringDecoder.decode((new byte[]{})));
        TAG_COLORS.put("", StringDecoder.decode((new byte[]{})));
        TAG_COLORS.put("", StringDecoder.decode((new byte[]{})));
        TAG_COLORS.put("", StringDecoder.decode((new byte[]{})));
        TAG_COLORS.put("", StringDecoder.decode((new byte[]{})));
        TAG_COLORS.put("", StringDecoder.decode((new byte[]{})));
    }

    public static void render(Context context, FlowLayout tagView, List<LiveTag> tags) {
        if (tags != null && !tags.isEmpty()) {
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
            return;
        }
        tagView.removeAllViews();
        // Padding is 8dp on the sides and 2dp above and below. The 2dp value also sets the spacing
        // between labels.
        int px5 = DisplayUtils.dpToPx(context, 8f);
        int px1 = DisplayUtils.dpToPx(context, 2f);
        for (LiveTag tag : tags) {
            // Tags without a color entry are skipped, so the layout can stay visible but empty
            // when none of them match.
            if (TAG_COLORS.containsKey(tag.text)) {
                int color = Color.parseColor(TAG_COLORS.get(tag.text));
                TextView tagView2 = new TextView(context);
                tagView2.setText(tag.text);
                tagView2.setTextColor(color);
                tagView2.setTextSize(10f);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(DisplayUtils.dpToPx(context, 8f));
                // The stroke width of 2 is in raw pixels, unlike the padding and the 8dp corner
                // radius, which are converted from dp.
                drawable.setStroke(2, color);
                tagView2.setBackgroundDrawable(drawable);
                tagView2.setPadding(px5, px1, px5, px1);
                tagView.addView(tagView2);
            }
        }
        tagView.setSpacing(px1);
        tagView.requestLayout();
    }
}
