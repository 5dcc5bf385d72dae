/*
 * Looks up the audio manager on each call and reads, scales or sets one stream's volume through
 * it.
 */
package app.live.ui;

import android.content.Context;
import android.media.AudioManager;

/** Reads and sets the volume of an audio stream. */
public class ScreenUtils2 {
    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getStreamVolume(Context context, int stream) {
        return audio(context).getStreamVolume(stream);
    }

    public static int getStreamMaxVolume(Context context, int stream) {
        return audio(context).getStreamMaxVolume(stream);
    }

    /** The stream's volume as a part of its maximum, 0 to 1. */
    public static float getStreamVolumeRatio(Context context, int stream) {
        // Example: a stream at volume 6 of a maximum of 15 gives 0.4; a maximum of 0 or less gives
        // 0 instead of being divided by.
        int max = getStreamMaxVolume(context, stream);
        return max <= 0 ? 0f : (float) getStreamVolume(context, stream) / max;
    }

    public static float getLevel(Context context, int stream) {
        return getStreamVolumeRatio(context, stream);
    }

    /**
     * Flags 0 sets the volume without showing the system volume panel or playing a sound.
     */
    public static void setStreamVolume(Context context, int stream, int volume) {
        setStreamVolume(context, stream, volume, 0);
    }

    public static void setStreamVolume(Context context, int stream, int volume, int flags) {
        audio(context).setStreamVolume(stream, volume, flags);
    }
}
