package app.live.ui;

public class HeaderAdapter {
}
