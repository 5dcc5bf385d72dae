/*
 * Implements the navigation part of PaintingActions from a stored Context and leaves onItemLike
 * and bindItemView to subclasses. Both detail methods build an intent with
 * PaintingDetailActivity.newIntent and start it on that context.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bilibili.bililive.painting.api.entity.Painting;
import com.bilibili.bililive.painting.detail.PaintingDetailActivity;

public abstract class PaintingNavigator implements PaintingActions {
    private Context context;
    /**
     * Optional source passed to the detail page; null or empty is sent as an empty string.
     */
    private String source;

    public PaintingNavigator(Context context) {
        this.context = context;
    }

    public PaintingNavigator(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public void openPaintingById(long drawId) {
        NetworkSettings.open(context, drawId);
    }

    @Override
    public void openDetailById(long id, boolean doClick) {
        Intent intent = PaintingDetailActivity.newIntent(context, id, doClick, TextUtils.isEmpty(source) ? "" : source);
        context.startActivity(intent);
    }

    @Override
    public void openDetail(Painting item, boolean doClick) {
        Intent intent = PaintingDetailActivity.newIntent(context, item, doClick, TextUtils.isEmpty(source) ? "" : source);
        context.startActivity(intent);
    }
}
