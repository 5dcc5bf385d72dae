package app.live.ui;

public class SpeedUpHelper {
}
