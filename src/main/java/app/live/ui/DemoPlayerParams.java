package app.live.ui;

public class DemoPlayerParams {
}
