package app.live.ui;

/** Stand-in for the renderer's beauty level setting: holds the level, draws nothing. */
public class BeautyLevel extends BeautyFilter {
    final int level;

    public BeautyLevel(int level) {
        this.level = level;
    }
}
