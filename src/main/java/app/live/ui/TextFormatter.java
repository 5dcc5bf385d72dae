package app.live.ui;

public class TextFormatter {
}
