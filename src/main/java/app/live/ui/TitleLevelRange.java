package app.live.ui;

public class TitleLevelRange {
}
