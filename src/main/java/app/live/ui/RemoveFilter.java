package app.live.ui;

public class RemoveFilter {
}
