/*
 * Immutable pair of integer codes posted on the EventBus as a network transition.
 */
package app.live.ui;

public class NetworkTransitionEvent
{
	public final int fromState;
	public final int toState;

	public NetworkTransitionEvent(int fromState, int toState)
	{
		this.fromState = fromState;
		this.toState = toState;
	}
}
