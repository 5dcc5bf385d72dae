package app.live.ui;

public interface Named {
    String _getName();
}
