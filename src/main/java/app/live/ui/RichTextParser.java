package app.live.ui;

public class RichTextParser {
}
