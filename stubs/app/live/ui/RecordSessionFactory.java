package app.live.ui;

import android.content.Context;

/** Stand-in for the streaming SDK's session factory: makes the session settings for an output. */
public class RecordSessionFactory {

    public static RecordSession create(Context context, String outputPath, boolean withAudio, boolean adaptive, int quality) {
        return new RecordSession(outputPath, withAudio, quality);
    }
}
