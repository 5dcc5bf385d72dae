package app.live.ui;

public class ResourceLayoutFactory {
}
