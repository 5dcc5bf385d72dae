package app.live.ui;

/** A home page's entry badge: the count and how it shows (1 a number, 2 a dot). */
public class EntryInfo {
    public final int count;
    public final int mode;

    public EntryInfo(int count, int mode) {
        this.count = count;
        this.mode = mode;
    }
}
