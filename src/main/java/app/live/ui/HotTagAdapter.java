/*
 * Binds each hot activity tag into a card: a cover URL sized for 126×90 dp converted to pixels,
 * the tag text, and a status label. The label shows the finished-status string when isFinished()
 * is true and is empty otherwise.
 */
package app.live.ui;

import android.content.Context;
import android.net.Uri;

import com.bilibili.bililive.painting.api.entity.HotActivityTag;

import java.util.List;

public class HotTagAdapter extends BaseAdapter2<HotActivityTag> {

    private int coverWidth;
    private int coverHeight;

    public HotTagAdapter(Context context, List<HotActivityTag> items) {
        super(context, items);
        // The pixel sizes are computed once per adapter from the display density and reused for
        // every cover URL.
        coverWidth = DisplayUtils.dpToPx(this.context, 126);
        coverHeight = DisplayUtils.dpToPx(this.context, 90);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, HotActivityTag item) {
        if (item != null) {
            // A missing cover picture is passed as an empty string. When the builder returns null,
            // the image view keeps whatever it showed before.
            String imgSrc = CoverUrlBuilder.build(coverWidth, coverHeight, item.coverPicture == null ? "" : item.coverPicture);
            if (imgSrc != null) {
                holder.setImageUri(R.id.cover, Uri.parse(imgSrc));
            }

            if(item.tag != null){
                holder.setText(R.id.tag, item.tag);
            } else {
                holder.setText(R.id.tag, "");
            }

            String status = "";

            if (item.isFinished()) {
                status = context.getResources().getString(R.string.sh_icon_attr_zyz);
            }
            holder.setText(R.id.label, status);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.sh_card_holder_hot_tag;
    }
}
