/*
 * Labels each single-select sub-area strip entry with the area's name.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNewArea;

class SubAreaAdapter extends SingleSelectAdapter<BiliLiveNewArea.SubArea> {

    @Override
    protected String getLabel(BiliLiveNewArea.SubArea area) {
        return area.name;
    }
}
