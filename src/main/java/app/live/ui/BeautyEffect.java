package app.live.ui;

public class BeautyEffect {
}
