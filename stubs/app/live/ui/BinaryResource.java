package app.live.ui;

/** Stand-in for the image library's cached resource: what the disk cache hands back for a key. */
public interface BinaryResource {
}
