/*
 * Callback fed by SoftKeyboardWatcher with a shown flag and the covered height.
 */
package app.live.ui;

public interface SoftKeyboardListener {
  public void onKeyboardChanged(boolean w, int h);
}
