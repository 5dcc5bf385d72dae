package app.live.ui;

public class LiveTitleInfo {
}
