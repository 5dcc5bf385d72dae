/*
 * Reads an encoded system property through PlayerSettings, passes it through replaceAll, parses it
 * as an integer and reports whether it is 6 or more. Empty or unparsable values give false.
 */
package app.live.ui;

import android.text.TextUtils;

public class VersionCheck {
    public static boolean isMajorVersionAtLeastSix() {
        String systemVersion = PlayerSettings.getProperty(
                StringDecoder.decode(new byte[]{})
        );
        if (TextUtils.isEmpty(systemVersion)) {
            return false;
        }

        systemVersion = systemVersion.replaceAll("", "");
        int version;

        try {
            version = Integer.parseInt(systemVersion);
        } catch (NumberFormatException ignored) {
            return false;
        }

        return version >= 6;
    }
}
