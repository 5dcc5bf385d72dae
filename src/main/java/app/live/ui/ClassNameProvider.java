package app.live.ui;

/**
 * A page or holder that names the class it stands for.
 */
public interface ClassNameProvider extends Named {
}
