package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.ad.adview.feed.model.AdShowInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad SDK stand-in (ad services are not rebuilt): the base of an ad card's part holders in a feed.
 */
abstract class AdBaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    AdShowInfoItem adItem;
    AdShowInfoItem adData;
    DynamicItem dynamicItem;
    Object dynamicHandler;
    boolean compact;
    int leftPadding;
    int rightPadding;

    AdBaseHolder(View itemView) {
        super(itemView);
    }

    abstract void attachContext(Context context);

    abstract void bind(AdShowInfoItem item, int position);

    abstract void unbind();

    public void refresh() {
    }

    void setHorizontalPadding(int left, int right) {
        this.leftPadding = left;
        this.rightPadding = right;
    }

    /** The reasons offered when the user dislikes the ad: none without the ad service. */
    List getFeedbackReasons() {
        return new ArrayList();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    /** The server-described layouts of an ad, one list of views per display mode. */
    static class DynamicItem {
        List<List<com.bilibili.ad.dynamiclayout.api.bean.DynamicViewBean>> dynamics;
    }
}
