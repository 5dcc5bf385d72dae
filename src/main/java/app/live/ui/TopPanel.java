package app.live.ui;

public class TopPanel {
}
