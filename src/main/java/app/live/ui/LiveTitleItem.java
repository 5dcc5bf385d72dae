package app.live.ui;

public class LiveTitleItem {
}
