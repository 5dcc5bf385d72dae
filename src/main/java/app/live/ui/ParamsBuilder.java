package app.live.ui;

public class ParamsBuilder {
}
