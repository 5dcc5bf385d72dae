/*
 * Shows a painting's description in the R.id.description TextView, formatted by a RichTextParser
 * created from the item view's context.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.painting.api.entity.PaintingItem;

public class PaintingDescriptionHolder extends RecyclerView.ViewHolder {

    private RichTextParser textProcessor;

    private TextView descriptionView;

    public PaintingDescriptionHolder(View itemView) {
        super(itemView);
        findViews(itemView);
        textProcessor = RichTextParser.create(itemView.getContext());
    }

    private void findViews(View itemView) {
        descriptionView = (TextView) itemView.findViewById(R.id.description);
    }

    protected void bindDescription(PaintingItem item) {
        // A null item or an empty description hides the view, so a reused holder does not keep
        // older text.
        if (item != null) {
            if (!TextUtils.isEmpty(item.description)) {
                descriptionView.setVisibility(View.VISIBLE);
                // The text is trimmed, and matches of the decoded pattern become a blank line,
                // before the parser builds the displayed text for this view.
                descriptionView.setText(textProcessor.parse(item.description.trim().replaceAll(StringDecoder.decode(new byte[]{}), "\n\n"), descriptionView));
            } else {
                descriptionView.setVisibility(View.GONE);
            }
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }

}
