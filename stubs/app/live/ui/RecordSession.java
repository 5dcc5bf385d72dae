package app.live.ui;

/**
 * Stand-in for the streaming SDK's session: where a stream or a recording goes (an rtmp address or a
 * file), with or without sound, at which quality. It holds the settings; no encoder runs behind it.
 */
public class RecordSession {
    private final String outputPath;
    private final boolean withAudio;
    private final int quality;

    public RecordSession(String outputPath, boolean withAudio, int quality) {
        this.outputPath = outputPath;
        this.withAudio = withAudio;
        this.quality = quality;
    }

    public String getOutputPath() {
        return outputPath;
    }
}
