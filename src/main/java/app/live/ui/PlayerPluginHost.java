package app.live.ui;

public class PlayerPluginHost {
}
