package app.live.ui;

/** Stand-in for the shared web library's mark of a view that hosts web pages; it declares nothing that is called. */
public interface WebViewHost {
}
