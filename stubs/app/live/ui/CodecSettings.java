package app.live.ui;

/** Stand-in for the stream encoder's settings (an encoder, not rebuilt): holds what the server gave for this device. */
public class CodecSettings {
    private static final CodecSettings INSTANCE = new CodecSettings();
    private int highProfile;
    private int sps;
    private int codecTimeout;

    public static CodecSettings getInstance() {
        return INSTANCE;
    }

    public void setHighProfile(int highProfile) {
        this.highProfile = highProfile;
    }

    public void setSps(int sps) {
        this.sps = sps;
    }

    public void setCodecTimeout(int codecTimeout) {
        this.codecTimeout = codecTimeout;
    }
}
