package app.live.ui;

public class RecordSessionFactory {
}
