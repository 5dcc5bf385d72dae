package app.live.ui;

public class ClipPlayableChecker {
}
