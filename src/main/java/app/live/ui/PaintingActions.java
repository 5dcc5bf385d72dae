/*
 * Callbacks a painting list uses to open a painting or its detail page, report a like and bind a
 * like icon and count to an item.
 */
package app.live.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bililive.painting.api.entity.Painting;
import com.bilibili.bililive.painting.api.entity.PaintingItem;

public interface PaintingActions {

    void openPaintingById(long id);

    void openDetail(Painting item, boolean doClick);

    void openDetailById(long id, boolean doClick);

    void onItemLike(long id, int status, int pageType);

    void bindItemView(ImageView likeIcon, PaintingItem item, final TextView likeNumText);
}
