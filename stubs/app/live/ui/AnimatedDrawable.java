package app.live.ui;

/** Stand-in for the image library's animated drawable type (a drawable that plays frames). */
public interface AnimatedDrawable {
}
