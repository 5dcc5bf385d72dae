/*
 * Relays a click on a tag-strip entry to the owning adapter, casting the clicked item to
 * HotActivityTag.
 */
package app.live.ui;

import android.view.View;

import com.bilibili.bililive.painting.api.entity.HotActivityTag;

final class HotTagClickAdapter implements ItemAction {

    private final HotActivityAdapter adapter;

    HotTagClickAdapter(HotActivityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        adapter.onTagClick(view, position, (HotActivityTag) item);
    }
}
