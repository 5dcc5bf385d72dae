package app.live.ui;

/** Whether this build logs its debug details. */
public class DebugConfig2 {
    private static final DebugConfig2 INSTANCE = new DebugConfig2();

    public boolean debug;

    public static DebugConfig2 getInstance() {
        return INSTANCE;
    }
}
