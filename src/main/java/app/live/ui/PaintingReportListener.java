/*
 * Click handler that performs the normal painting and user actions and then sends a click report.
 * The report carries the category, document id, a tab label and the painting's own category.
 * Painting clicks report through reportLike and user clicks through reportUnlike. setTabType and
 * setCategory must be called first for the report to carry them; otherwise tabType is 0 and
 * category is null.
 */
package app.live.ui;

import android.content.Context;

public class PaintingReportListener extends PaintingActionHandler {

    private int tabType;
    private String category;
    public PaintingReportListener(Context context) {
        super(context);
    }

    public PaintingReportListener(Context context, String sourceTag, PaintingLoadPresenter presenter) {
        super(context, sourceTag, presenter);
    }

    // report name of the current tab type
    private String onMoreClick() {
        String tabStr = "";
        switch (tabType) {
            case 11:
                tabStr = StringDecoder.decode(new byte[]{});
                break;
            case 12:
                tabStr = "rank";
                break;
            case 13:
                tabStr = "area";
                break;
            case 14:
                tabStr = "";
                break;
            case 15:
                tabStr = "";
                break;
            default:
                break;
        }
        return tabStr;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    private void reportAction(PaintingListItem item, int like) {

        // Nothing is reported when the item or its nested data is missing, or when like is neither
        // 1 nor 2.
        if (item != null && item.getPainting() != null
                && item.getPainting().item != null) {

            if (like == 1) {
                reportLike(item.getPainting().item.docId,
                        item.getPainting().item.category);
            } else if (like == 2) {
                reportUnlike(item.getPainting().item.docId,
                        item.getPainting().item.category);
            }
        }
    }

    /**
     * The two report methods differ only in their first argument; the second category argument is
     * the painting's own, not this.category.
     */
    private void reportLike(long docId, String category) {
        ClickReporter.report(StringDecoder.decode(new byte[]{}), "",
                this.category, String.valueOf(docId),
                onMoreClick(), category);
    }

    private void reportUnlike(long docId, String category) {
        ClickReporter.report(StringDecoder.decode(new byte[]{}),
                "", this.category, String.valueOf(docId),
                onMoreClick(), category);
    }

    @Override
    public void onPaintingClick(PaintingListItem item) {
        // Navigation runs before the report, so the detail screen opens whatever happens in
        // reporting.
        super.onPaintingClick(item);
        reportAction(item, 1);
    }

    @Override
    public void onUserClick(PaintingListItem item) {
        super.onUserClick(item);
        reportAction(item, 2);
    }
}
