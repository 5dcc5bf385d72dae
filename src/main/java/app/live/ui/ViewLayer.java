package app.live.ui;

public class ViewLayer {
}
