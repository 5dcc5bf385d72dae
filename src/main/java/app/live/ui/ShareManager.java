package app.live.ui;

public class ShareManager {
}
