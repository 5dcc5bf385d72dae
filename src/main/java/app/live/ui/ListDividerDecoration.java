package app.live.ui;

public class ListDividerDecoration {
}
