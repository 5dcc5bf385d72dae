package app.live.ui;

public class ShareRequestBuilder {
}
