package app.live.ui;

public class BeautyLevel {
}
