/*
 * Holds decoded property keys and a case-insensitive pattern. isTargetDevice reports whether the
 * manufacturer equals one decoded name, ignoring case, and the lowercased model contains another
 * decoded fragment.
 */
package app.live.ui;

import android.os.Build;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class DeviceFlags
{
    public static final String buildPropKey = StringDecoder.decode(new byte[] {});

    public static final String versionPropKey = StringDecoder.decode(new byte[] {});

    private static final String romPropKey = StringDecoder.decode(new byte[] {});

    /**
     * Flag value 2 is Pattern.CASE_INSENSITIVE.
     */
    private static final Pattern propPattern = Pattern.compile(StringDecoder.decode(new byte[] {}), 2);

    public static boolean isTargetDevice()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Both build strings must be non-empty before comparing, and the model is lowercased with
        // the default locale.
        if (!TextUtils.isEmpty(manufacturer) && !TextUtils.isEmpty(model) && manufacturer.equalsIgnoreCase(StringDecoder.decode(new byte[] {})) && model.toLowerCase().contains(StringDecoder.decode(new byte[] {})))
        {
            return true;
        }
        return false;
    }
}
