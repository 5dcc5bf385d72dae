package app.live.ui;

public class LiveFragment {
}
