package app.live.ui;

public class FilterPipeline {
}
