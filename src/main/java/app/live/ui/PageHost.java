package app.live.ui;

/** Marks an object that hosts pages. */
public interface PageHost {
}
