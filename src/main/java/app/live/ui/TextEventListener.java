/*
 * Callback pair reporting whether a piece of text was accepted or rejected.
 */
package app.live.ui;

/**
 * 文本事件监听器
 */
public interface TextEventListener {
    void onTextAccepted(String text);
    void onTextRejected(String text);
}
