/*
 * Play filter that accepts every request, returning true without using the context, params or
 * callback.
 */
package app.live.ui;

import android.content.Context;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class AlwaysAllowFilter implements PlayFilter {
    @Override
    public boolean accept(Context context, PlayerParams params, PlayFilterCallback callback) {
        return true;
    }
}
