package app.live.ui;

public class BaseDownloader {
}
