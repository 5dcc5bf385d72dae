/*
 * Receives a numeric event with a screen mode and optional extra arguments;
 * ControlListenerBinder's sink hides the controller and reposts the event.
 */
package app.live.ui;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

public interface PlayerEventSink
{
  public abstract void dispatch(int event, PlayerScreenMode mode, Object... args);
}
