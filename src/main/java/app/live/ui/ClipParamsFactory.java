/*
 * Builds PlayerParams for the clip player by feeding the arguments through
 * ClipParams.ClipParamsBuilder.
 */
package app.live.ui;

import java.util.ArrayList;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/** 构建小视频播放器的 PlayerParams */

public class ClipParamsFactory {
    /**
     * Each argument goes to its own builder call in a fixed order: the name goes to
     * putStringOption and the cover URL to putStringValue.
     */
    public static PlayerParams createParams(int aid, String url, String name, String coverUrl, int skipTime, int quality){
        return new ClipParams.ClipParamsBuilder()
                .putInt(aid)
                .putString(url)
                .putStringValue(coverUrl)
                .putStringOption(name)
                .putIntValue(skipTime)
                .putIntOption(quality)
                .build();
    }
    public static PlayerParams createParamsWithList(int aid, String url, String name, String coverUrl, ArrayList<String> urlList, int skipTime, int quality, boolean smallPlayer) {
        // The list always starts with coverUrl and then the given URLs. For example, cover c with
        // urlList [a, b] gives [c, a, b]; a null or empty urlList gives just [c].
        ArrayList<String> list = new ArrayList<>();
        list.add(coverUrl);
        if (urlList != null && urlList.size() > 0) {
            list.addAll(urlList);
        }
        return new ClipParams.ClipParamsBuilder()
                .putInt(aid)
                .putString(url)
                .putStringValue(coverUrl)
                .putStringList(list)
                .putStringOption(name)
                .putIntValue(skipTime)
                .putIntOption(quality)
                .putBoolean(smallPlayer).build();

    }
}
