/*
 * Decides whether the device matches any of several ROM markers. The checks compare Build
 * manufacturer, model and fingerprint values, plus system properties read by running a process in
 * readSystemProperty, against decoded strings; most lowercase the value with the default locale
 * first. isCustomRom returns true as soon as one check succeeds, in the order listed there. Each
 * property read starts a new process.
 */
package app.live.ui;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class RomUtils2
{
    private static final String logTag = StringDecoder.decode(new byte[] {});

    // Returns the first output line of the command run for the given name, or null on failure.
    private static String readSystemProperty(String propName)
    {
        BufferedReader reader = null;
        try
        {
            // The decoded command prefix is joined directly to propName. readLine returns null
            // when the command prints nothing, and callers treat that the same as an empty value.
            Process process = Runtime.getRuntime().exec(StringDecoder.decode(new byte[] {}) + propName);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String value = reader.readLine();
            // The reader is closed again in finally; a second close on a BufferedReader has no
            // effect.
            reader.close();
            return value;
        }
        catch (IOException e)
        {
            // An IOException from exec or from reading is logged with the property name, and the
            // method falls through to return null.
            Log.e(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}) + propName, e);
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    Log.e(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), e);
                }
            }
        }
        return null;
    }

    public static boolean isKitKatOrLater()
    {
        // KITKAT is API level 19.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public static boolean matchesManufacturer()
    {
        String manufacturer = Build.MANUFACTURER;
        // This is a case-sensitive substring match, unlike most of the checks below.
        if (TextUtils.isEmpty(manufacturer) || !manufacturer.contains(StringDecoder.decode(new byte[] {})))
        {
            return false;
        }
        return true;
    }

    public static boolean hasProperty()
    {
        String romPropName = readSystemProperty(StringDecoder.decode(new byte[] {}));
        if (TextUtils.isEmpty(romPropName))
        {
            return false;
        }
        return true;
    }

    public static boolean propertyContains()
    {
        String romType = readSystemProperty(StringDecoder.decode(new byte[] {}));
        if (!TextUtils.isEmpty(romType) && romType.toLowerCase(Locale.getDefault()).contains(StringDecoder.decode(new byte[] {})))
        {
            return true;
        }
        return false;
    }

    public static boolean checkManufacturerAny()
    {
        String manufacturer = Build.MANUFACTURER;
        String lookFor = "";
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains(lookFor))
        {
            return true;
        }
        return false;
    }

    public static boolean hasSecondaryProperty()
    {
        // Any non-empty output counts, whatever its content.
        String romType = readSystemProperty(StringDecoder.decode(new byte[] {}));
        if (!TextUtils.isEmpty(romType))
        {
            return true;
        }
        return false;
    }

    public static boolean isOppoProperty()
    {
        String value = readSystemProperty(StringDecoder.decode(new byte[] {}));
        // Lowercasing the value lets an upper- or mixed-case property still match the lowercase
        // literal.
        if (!TextUtils.isEmpty(value) && value.toLowerCase(Locale.getDefault()).contains("oppo"))
        {
            return true;
        }
        return false;
    }

    public static boolean hasSecondaryPropertyMarker()
    {
        String provider = readSystemProperty(StringDecoder.decode(new byte[] {}));
        if (!TextUtils.isEmpty(provider) && provider.toLowerCase(Locale.getDefault()).contains(StringDecoder.decode(new byte[] {})))
        {
            return true;
        }
        return false;
    }

    public static boolean hasFingerprintMarker()
    {
        // A non-empty FINGERPRINT decides the result on its own, and the property is then never
        // read.
        String proVersion = Build.FINGERPRINT;
        if (!TextUtils.isEmpty(proVersion))
        {
            return proVersion.contains(StringDecoder.decode(new byte[] {}));
        }

        // This fallback runs only when the fingerprint is empty.
        proVersion = readSystemProperty(StringDecoder.decode(new byte[] {}));

        if (!TextUtils.isEmpty(proVersion) && proVersion.contains(StringDecoder.decode(new byte[] {})))
        {
            return true;
        }
        return false;
    }

    public static boolean hasModelOrFingerprintMarker()
    {
        String brand = Build.MODEL;
        String proVersion = Build.FINGERPRINT;
        // && binds tighter than ||, so either the model test or the fingerprint test alone is
        // enough.
        if (!TextUtils.isEmpty(brand) && brand.toLowerCase(Locale.getDefault()).contains(StringDecoder.decode(new byte[] {})) || !TextUtils.isEmpty(proVersion) && proVersion.toLowerCase(Locale.getDefault()).contains(StringDecoder.decode(new byte[] {})))
        {
            return true;
        }
        return false;
    }

    public static boolean hasBrandMarker()
    {
        String brand = Build.MANUFACTURER;

        // The fingerprint branch below is reached only when MANUFACTURER is empty.
        if (!TextUtils.isEmpty(brand))
        {


            if (brand.toLowerCase(Locale.getDefault()).contains(StringDecoder.decode(new byte[] {})) ||
                    brand.toLowerCase(Locale.getDefault()).contains(""))
            {
                return true;
            }

            return false;
        }

        String proVersion = Build.FINGERPRINT;

        if (!TextUtils.isEmpty(proVersion))
        {
            if (proVersion.toLowerCase(Locale.getDefault()).contains(StringDecoder.decode(new byte[] {})) ||
                    proVersion.toLowerCase(Locale.getDefault()).contains(""))
            {
                return true;
            }
            return false;
        }

        return false;
    }

    public static boolean isCustomRom()
    {
        // Evaluation stops at the first true, so later checks, including their process launches,
        // run only when every earlier check fails.
        if (hasProperty() || matchesManufacturer() || propertyContains() || checkManufacturerAny() || isOppoProperty() || hasSecondaryPropertyMarker() || hasSecondaryProperty() || hasBrandMarker() || hasFingerprintMarker() || hasModelOrFingerprintMarker())
        {
            return true;
        }
        return false;
    }
}
