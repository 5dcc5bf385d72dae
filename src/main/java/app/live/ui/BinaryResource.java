package app.live.ui;

public class BinaryResource {
}
