package app.live.ui;

public interface HintProvider {
    ResolveTrace getHint();
}
