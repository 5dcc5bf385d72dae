package app.live.ui;

public class ViewApiCallback {
}
