package app.live.ui;

public interface Filter {
}
