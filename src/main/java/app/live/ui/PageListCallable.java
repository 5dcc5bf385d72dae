package app.live.ui;

public class PageListCallable {
}
