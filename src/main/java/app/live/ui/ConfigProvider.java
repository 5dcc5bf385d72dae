package app.live.ui;

public class ConfigProvider {
}
