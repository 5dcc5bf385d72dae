package app.live.ui;

/** Holds the platform implementation CompatHelper picked for the running API level. */
public class PlatformHolder {
    public interface Factory {
        PlatformHolder create();
    }

    /** An API level's implementation. */
    public interface Platform {
    }

    final Platform platform;

    public PlatformHolder(Platform platform) {
        this.platform = platform;
    }
}
