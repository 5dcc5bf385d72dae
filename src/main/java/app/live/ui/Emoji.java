package app.live.ui;

public class Emoji {
}
