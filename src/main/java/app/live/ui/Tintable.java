package app.live.ui;

/** A view that redraws itself in the colours of the current theme. */
public interface Tintable {
    void tint();
}
