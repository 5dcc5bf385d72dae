package app.live.ui;

/** Releases a resource (a bitmap) once nothing holds it any more. */
public interface ResourceReleaser {
    void release(Object resource);
}
