package app.live.ui;

public class AlbumItem {
}
