package app.live.ui;

public class BeautyFilter {
}
