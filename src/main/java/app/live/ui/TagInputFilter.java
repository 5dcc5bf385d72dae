package app.live.ui;

public class TagInputFilter {
}
