/*
 * Reports whether the device runs API level 24 or higher and has a manufacturer string equal,
 * ignoring case, to a decoded name. isAndroid7Device combines the two checks.
 */
package app.live.ui;

import android.os.Build;
import android.text.TextUtils;

public class AndroidDeviceChecks
{
    public static boolean isAndroid7Device()
    {
        // The && short-circuits, so matchesManufacturer runs only when SDK_INT is at least 24.
        if ((Build.VERSION.SDK_INT >= 24) && matchesManufacturer())
        {
            return true;
        }
        return false;
    }

    public static boolean matchesManufacturer()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (TextUtils.isEmpty(manufacturer) || TextUtils.isEmpty(model))
        {
            return false;
        }
        else
        {
            StringDecoder.decode(new byte[] {});
            String manufacturerPrefix = StringDecoder.decode(new byte[] {});
            return manufacturer.equalsIgnoreCase(manufacturerPrefix);
        }
    }
}
