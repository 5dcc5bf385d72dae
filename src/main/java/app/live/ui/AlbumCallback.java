package app.live.ui;

public interface AlbumCallback {
}
