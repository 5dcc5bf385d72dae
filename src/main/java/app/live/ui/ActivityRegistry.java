/*
 * Base activity that keeps each subclass's live instance in a static map, so finishAll can close
 * every registered activity at once.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ActivityRegistry extends BaseActivity {

	// One live instance per activity class, so all of them can be finished at once
	private static Map<Class, WeakReference<ActivityRegistry>> activities = new HashMap<>();

	public static void finishAll() {
		for (WeakReference<ActivityRegistry> activityRef : activities.values()) {
			if (activityRef.get() != null) {
				activityRef.get().finish();
			}
		}
		// Clearing after finishing means later onDestroy calls find nothing to remove.
		activities.clear();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A later instance of the same class replaces the earlier entry.
		activities.put(getClass(), new WeakReference<>(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activities.remove(getClass());
	}

}
