package app.live.ui;

/** Stand-in for a step of the camera filter pipeline (a renderer): it draws nothing. */
public interface Filter {
}
