package app.live.ui;

/** The review page's JS bridge: the pages' common bridge calls (nothing in the code gives the review page calls of its own). */
public class WebViewChromeCallback extends WebJsBridge {
}
