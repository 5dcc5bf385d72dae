/*
 * Keeps a last selection, a last offset and an enabled flag in a private SharedPreferences file,
 * loading them once in the constructor and writing each change back as it is set.
 */
package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class ClipPreferences {
	private SharedPreferences prefs;
	private int lastSelection;
	private int lastOffset;
	private boolean enabled;

	private static final String lastSelectionKey = StringDecoder.decode(new byte[]{});
	private static final String lastOffsetKey = StringDecoder.decode(new byte[]{});
	private static final String enabledKey = StringDecoder.decode(new byte[]{});
	private static final String prefsNameKey = StringDecoder.decode(new byte[]{});

	public ClipPreferences(Context context) {
		prefs = context.getSharedPreferences(StringDecoder.decode(new byte[]{}), Context.MODE_PRIVATE);
		// Defaults are 0, 0 and true when a value has never been stored.
		lastSelection = prefs.getInt(StringDecoder.decode(new byte[]{}), 0);
		lastOffset = prefs.getInt(StringDecoder.decode(new byte[]{}), 0);
		enabled = prefs.getBoolean(StringDecoder.decode(new byte[]{}), true);
	}

	public int getLastSelection() {
		return lastSelection;
	}

	public void setLastSelection(int lastSelection) {
		this.lastSelection = lastSelection;
		// apply() writes asynchronously; the getters return the cached fields and never re-read
		// the preferences, so changes made elsewhere after construction are not seen.
		prefs.edit().putInt(StringDecoder.decode(new byte[]{}), this.lastSelection).apply();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		prefs.edit().putBoolean(StringDecoder.decode(new byte[]{}), this.enabled).apply();
	}

	public int getLastOffset() {
		return lastOffset;
	}

	public void setLastOffset(int lastOffset) {
		this.lastOffset = lastOffset;
		prefs.edit().putInt(StringDecoder.decode(new byte[]{}), this.lastOffset).apply();
	}

	public boolean isEnabled() {
		return enabled;
	}
}
