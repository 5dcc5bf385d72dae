/*
 * Immutable event carrying a single connected flag, posted on the EventBus by NetworkMonitor3.
 */
package app.live.ui;

public class ConnectedEvent
{
	public final boolean connected;

	public ConnectedEvent(boolean connected)
	{
		this.connected = connected;
	}
}
