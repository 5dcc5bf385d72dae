/*
 * Thin front for a recording session held by the StreamingServiceConnector singleton. prepare
 * builds the RecordSession from the output path, the audio flag and the quality, and it must run
 * before start or stop, which pass that session to the connector. restart rebuilds the session
 * from the same saved settings and hands it over with updateSession.
 */
package app.live.ui;

import android.content.Context;
import android.media.projection.MediaProjection;

import java.io.IOException;

public class ScreenRecorder {
    private Context context;
    private String outputPath;
    private boolean withAudio;
    private RecordSession recorder;
    private int quality;

    public ScreenRecorder(Context context, int quality) {
        this.context = context;
        this.quality = quality;
    }

    public void stop() throws IOException {
        StreamingServiceConnector.getInstance().releaseSession(recorder);
    }

    public void start(MediaProjection projection) throws IOException {
        StreamingServiceConnector.getInstance().startScreenStreaming(recorder, projection);
    }

    public void prepare(String outputPath, boolean withAudio) {
        this.recorder = app.live.ui.RecordSessionFactory.create(this.context, outputPath, withAudio, false, this.quality);
        this.outputPath = outputPath;
        this.withAudio = withAudio;
    }

    /**
     * If the connector throws anything, the service is unbound and the exception is swallowed, so
     * resume never throws.
     */
    public void resume() {
        try {
            StreamingServiceConnector.getInstance().pauseStreaming();
        } catch (Exception e) {
            StreamingServiceConnector.getInstance().unbindService();
        }
    }

    public void pause() {
        StreamingServiceConnector.getInstance().stopRecording();
    }

    /**
     * Needs an earlier call to prepare, because outputPath and withAudio are only set there.
     */
    public void restart() {
        this.recorder = app.live.ui.RecordSessionFactory.create(this.context, outputPath, this.withAudio, false, this.quality);
        StreamingServiceConnector.getInstance().updateSession(recorder);
    }
}
