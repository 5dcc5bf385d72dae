/*
 * A single no-argument action that a panel runs on a button press; ScreenModeBinder uses it to
 * request a screen mode change.
 */
package app.live.ui;

public interface ModeAction
{
  public abstract void perform();
}
