package app.live.ui;

public class SidePanel {
}
