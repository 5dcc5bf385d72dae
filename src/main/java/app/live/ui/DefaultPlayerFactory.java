/*
 * Chooses a PlayFilter by ABI support: a ShareLibResolver when SoLibraryLoader reports the ABI
 * supported, otherwise an AlwaysAllowFilter; both arguments are ignored.
 */
package app.live.ui;

import android.content.Context;

import tv.danmaku.videoplayer.basic.context.VideoViewParams;

public class DefaultPlayerFactory implements ScalerFactory {
    @Override
    public PlayFilter create(Context context, VideoViewParams config) {
        if(SoLibraryLoader.isAbiSupported()) {
            return new ShareLibResolver();
        }
        return new AlwaysAllowFilter();
    }
}
