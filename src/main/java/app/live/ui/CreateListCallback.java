package app.live.ui;

public class CreateListCallback {
}
