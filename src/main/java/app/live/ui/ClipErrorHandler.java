/*
 * When the player reports an error, retries playback with a rebuilt media resolver, but only if
 * the player params bundle `e` holds a matching value under one key and a non-empty backup URL
 * list under another. Before the retry it rewrites an entry in that bundle, resets the controller
 * and restarts from position zero. Whether or not it retries, it returns the superclass's error
 * result.
 */
package app.live.ui;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class ClipErrorHandler extends AbstractPlayerPlugin {
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i2) {
        PlayerController3 controller = getPlayerController();
        Activity activity = getHostActivity();
        CodecSelector codecSelector = getCodecSelector();
        PlayerParams params = getPlayerParams();
        // The retry needs all four collaborators; if any is null the error goes straight to the
        // superclass.
        if (activity != null && controller != null && codecSelector != null && params != null) {
            String vodDownloadKey = params.e.getString(StringDecoder.decode(new byte[]{}));
            if (!TextUtils.isEmpty(vodDownloadKey) && vodDownloadKey.equals(StringDecoder.decode(new byte[]{}))) {
                ArrayList<String> vodBackupUrls = params.e.getStringArrayList(StringDecoder.decode(new byte[]{}));
                // A null or empty backup list means there is nothing to fall back to, so no retry
                // happens.
                if (vodBackupUrls != null && vodBackupUrls.size() > 0) {
                    params.e.putString(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    setMediaResolver(codecSelector.createResolver(getHostActivity(), params.c));
                    controller.reset();
                    // Playback restarts from the beginning, not from where the error happened.
                    setStartPosition(0);
                    startPlaying(getHostActivity(), null);
                }
            }
        }
        return super.onError(iMediaPlayer, i, i2);
    }
}
