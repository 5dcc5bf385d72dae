package app.live.ui;

public class DownloadThread {
}
