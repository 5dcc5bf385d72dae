package app.live.ui;

public class PlayerInfoPanel {
}
