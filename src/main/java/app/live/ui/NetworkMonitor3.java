/*
 * Keeps a coded view of the device's active network and announces connectivity changes on the
 * EventBus. The single instance needs register first: it stores the Context, reads the active
 * network through ConnectivityManager into networkState and networkTypeName, and registers a
 * ConnectivityReceiver. Each broadcast re-reads the active network, then compares the broadcast's
 * NetworkInfo with the last one recorded to post ConnectedEvent and NetworkTransitionEvent
 * messages. isWifiConnected and isMobileConnected answer from networkState as last refreshed.
 */
package app.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class NetworkMonitor3
{
	/**
	 * Holder idiom: the instance is built when InstanceHolder is first touched, on the first
	 * getInstance call, and class initialization makes that happen once.
	 */
	static class InstanceHolder
	{
		static final NetworkMonitor3 instance = new NetworkMonitor3();
	}

	public static final TimeUnit timeUnit = TimeUnit.MILLISECONDS;
	private static final String logTag = StringDecoder.decode(new byte[] {});
	private static final String prefTag = StringDecoder.decode(new byte[] {});
	private BroadcastReceiver receiver;
	private Context context;
	// 1 = not connected, 2 = wifi, 3 = mobile, 4 = other connection
	private int networkState;
	private String networkTypeName;

	/**
	 * Starts in state 1, so isWifiConnected and isMobileConnected return false until register
	 * reads the real network.
	 */
	private NetworkMonitor3()
	{
		this.networkState = 1;
		this.networkTypeName = StringDecoder.decode(new byte[0]);
	}

	public static NetworkMonitor3 getInstance()
	{
		return NetworkMonitor3.InstanceHolder.instance;
	}

	private static boolean isWifiType(@NonNull int type)
	{

		return (type == 1) || (type == 6);

	}

	private void refreshNetworkState()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService(StringDecoder.decode(new byte[] {}));
		updateNetworkState(connectivityManager.getActiveNetworkInfo());
	}

	/**
	 * Connection is tested before type, so a disconnected NetworkInfo of type 1 still yields state
	 * 1, not 2; a connected type 4 yields 3, and a connected type outside both groups yields 4.
	 */
	private void updateNetworkState(android.net.NetworkInfo info)
	{
		if (info == null)
		{
			resetNetworkState();
			return;
		}
		if (!isConnected(info))
			this.networkState = 1;
		else if (isWifi(info))
			this.networkState = 2;
		else if (isMobile(info))
			this.networkState = 3;
		else
			this.networkState = 4;
		this.networkTypeName = info.getTypeName();
	}

	private static boolean isMobileType(@NonNull int type)
	{
		return (type == 0) || (type == 4);
	}

	private void resetNetworkState()
	{
		this.networkState = 1;
		this.networkTypeName = StringDecoder.decode(new byte[] {});
	}

	private static boolean isConnected(@NonNull android.net.NetworkInfo info)
	{
		if ((info.isAvailable()) && (info.isConnected()))
			return true;
		return false;
	}

	private static boolean isWifi(@NonNull android.net.NetworkInfo info)
	{

		int type = info.getType();
		return (type == 1) || (type == 6);

	}

	private static boolean isMobile(@NonNull android.net.NetworkInfo info)
	{
		int type = info.getType();
		return (type == 0) || (type == 4);
	}

	/**
	 * Order matters: context is stored before refreshNetworkState dereferences it, and the state
	 * is read at once so the queries are current before any broadcast. Each call builds and
	 * registers a new receiver.
	 */
	public void register(@NonNull Context context)
	{
		this.context = context;
		refreshNetworkState();
		this.receiver = new ConnectivityReceiver();
		this.context.registerReceiver(this.receiver, new IntentFilter(StringDecoder.decode(new byte[] {})));
	}

	public boolean isWifiConnected()
	{
		return 2 == this.networkState;
	}

	public boolean isMobileConnected()
	{
		return 3 == this.networkState;
	}

	/**
	 * Inner class so it can refresh the outer monitor; its fields remember the last recorded
	 * state, type and time, starting as null, 0 and 0.
	 */
	class ConnectivityReceiver extends BroadcastReceiver
	{
		private android.net.NetworkInfo.State lastState;
		private long lastChangeTime;
		private int lastType;

		private ConnectivityReceiver()
		{
		}

		public void onReceive(Context context, Intent intent)
		{
			NetworkMonitor3.this.refreshNetworkState();
			// Runs for every broadcast, whatever its action; states 1 and 4 both post
			// NetworkTransitionEvent(1, 1).
			if ((NetworkMonitor3.this.networkState == 1) || (NetworkMonitor3.this.networkState == 4))
				EventBus.getDefault().post(new NetworkTransitionEvent(1, 1));
			String action = intent.getAction();
			if (StringDecoder.decode(new byte[] {}).equals(action))
			{
				Bundle extras = intent.getExtras();
				if (extras == null)
					return;
				android.net.NetworkInfo info = (android.net.NetworkInfo)extras.get(StringDecoder.decode(new byte[] {}));
				if (info == null)
					return;

				// The flag comes from the broadcast's own NetworkInfo, not from networkState, so
				// the two can differ.
				EventBus.getDefault().post(new ConnectedEvent(NetworkMonitor3.isConnected(info)));
				android.net.NetworkInfo.State state = info.getState();
				ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(StringDecoder.decode(new byte[] {}));
				if (connectivityManager == null)
					return;
				if (state == null)
				{
					DebugLog.getInstance().add(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
					return;
				}

				// after more than 5 seconds only the current state is recorded, no transition is reported
				if (SystemClock.currentThreadTimeMillis() - this.lastChangeTime > 5000L)
				{
					// New baseline: a broadcast 6000 ms after the last recorded one only stores
					// its state, type and time and posts no transition.
					this.lastState = state;
					this.lastType = info.getType();
					this.lastChangeTime = SystemClock.currentThreadTimeMillis();
					return;
				}
				// A repeat of the recorded state and type returns without touching lastChangeTime,
				// so the window still counts from the last change.
				if ((state == this.lastState) && (this.lastType == info.getType()))
					return;

				// Example: lastType 0 and a new type 1 post NetworkTransitionEvent(2, 3); lastType
				// 6 and a new type 4 post (3, 2). Other changes, such as type 1 to 6 or a state
				// change on one type, post nothing but still update the baseline.
				if ((NetworkMonitor3.isMobileType(this.lastType)) && (NetworkMonitor3.isWifi(info)))
					EventBus.getDefault().post(new NetworkTransitionEvent(2, 3));
				else if ((NetworkMonitor3.isWifiType(this.lastType)) && (NetworkMonitor3.isMobile(info)))
					EventBus.getDefault().post(new NetworkTransitionEvent(3, 2));
				this.lastType = info.getType();
				this.lastState = state;
				this.lastChangeTime = SystemClock.currentThreadTimeMillis();
				DebugLog.getInstance().add(StringDecoder.decode(new byte[] {}), state.name());
				StringBuilder builder = new StringBuilder();
				builder.append(StringDecoder.decode(new byte[] {})).append(info.getTypeName()).append(" : ").append(info.getType());
				DebugLog.getInstance().add(StringDecoder.decode(new byte[] {}), builder.toString());

			}

		}
	}
}
