package app.live.ui;

public interface NamedPage extends Named {
}
