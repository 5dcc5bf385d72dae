/*
 * Encodes short argument lists of strings and booleans into a compact byte layout and decodes them
 * back, and builds a request signature from sorted, URI-encoded parameters. encodeArgs classifies
 * each value with typeCode and sizes one buffer with encodedLength. It then writes a count byte,
 * followed by a type byte, a big-endian int length and the payload for each value, and decodeArgs
 * reads the same layout in the same order. buildSignature joins the parameters, appends a suffix
 * from encodeWithSeed and hands the whole string to Digest.a.
 */
package app.live.ui;

import android.net.Uri;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class PayloadCodec {
    public static final String signKeyName = StringDecoder.a(new byte[0]);
    public static final String tokenKeyName = StringDecoder.a(new byte[0]);

    private static int typeCode(Class<?> cls) {
        if (cls == String.class) {
            return 1;
        } else if (cls == Boolean.class) {
            return 2;
        }
        return -1;
    }

    /**
     * The size must match what encodeArgs writes: one count byte, then 1 type byte, 4 length bytes
     * and the bytes for each string, or 1 + 4 + 1 = 6 for each boolean; {"ab", true} gives 1 + 7 +
     * 6 = 14.
     */
    private static int encodedLength(int[] types, Object[] values) {
        int length = 1;
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            if (types[i] == 1) {
                length = 5 + ((String) value).getBytes().length + length;
            } else if (types[i] == 2) {
                length += 6;
            }
        }
        return length;
    }

    /**
     * Maps each input byte into the 57 codes starting at 'A' (65), retrying any result between 'Z'
     * and 'a' (91 to 96) with a changed seed that carries over to later bytes. For example, seed 9
     * and 'R' (82) give 65 + 26 = 91, so the loop runs.
     */
    public static String encodeWithSeed(int seed, String data) {
        StringBuilder result = new StringBuilder();
        byte[] bytes = data.getBytes();
        int bytesLength = bytes.length;
        int seedLocal = seed;
        for (int i = 0; i < bytesLength; i++) {
            int r = 0;
            int ch = 65 + (bytes[i] + seedLocal - 65) % 57;
            while (ch > 90 && ch < 97) {
                // Because r starts at 0, the first retry keeps the seed unchanged, and the second
                // doubles it. In the 'R' example the seed becomes 18, giving 65 + 35 = 100, which
                // is 'd'.
                seedLocal += seedLocal * r;
                r++;
                ch = 65 + (bytes[i] + seedLocal - 65) % 57;
                System.out.println(seedLocal + "");
            }
            result.append((char) ch);
        }
        return result.toString();
    }

    public static String buildSignature(Map<String, String> params) {
        // Only a null map returns the empty string; an empty map still yields a digest of the
        // suffix alone.
        if (params != null && params.size() >= 0) {
            ArrayList<String> keyList = new ArrayList<String>();
            for (String key : params.keySet()) {
                keyList.add(key);
            }
            // Sorting makes the string independent of map iteration order, so {b:"x y", a:"1"}
            // always gives "a=1&b=x%20y" before the suffix.
            Collections.sort(keyList);
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : keyList) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("&");
                }
                stringBuilder.append(key)
                        .append("=")
                        .append(Uri.encode(params.get(key)));
            }
            stringBuilder.append(encodeWithSeed(9, StringDecoder.a(new byte[0])));
            return Digest.a(stringBuilder.toString());
        }
        return "";
    }

    public static byte[] encodeArgs(Object[] values) {
        if (values != null && values.length != 0) {
            int length = values.length;
            int[] types = new int[length];
            for (int i = 0; i < length; i++) {
                // getClass is called on every element, so a null element throws
                // NullPointerException. A class other than String or Boolean leaves its slot at 0,
                // adds no bytes and is not written, while the count byte still includes it.
                int code = typeCode(values[i].getClass());
                if (code != -1) {
                    types[i] = code;
                }
            }
            if (types.length != length) {
                return null;
            }

            ByteBuffer byteBuffer = ByteBuffer.allocate(encodedLength(types, values));
            // The element count is stored in a single byte.
            byteBuffer.put((byte) length);

            for (int i = 0; i < length; i++) {
                int type = types[i];
                Object value = values[i];
                if (type == 1) { // string
                    byte[] stringValue = ((String) value).getBytes();
                    int valueLength = stringValue.length;
                    byteBuffer.put((byte) type);
                    byteBuffer.putInt(valueLength);
                    byteBuffer.put(stringValue);
                } else if (type == 2) { // boolean
                    byteBuffer.put((byte) type);
                    // Booleans use the same framing as a one-byte string, with length 1 followed
                    // by 1 or 0.
                    byteBuffer.putInt(1);
                    byteBuffer.put((byte) (((Boolean) (value)) ? 1 : 0));
                }
            }
            byte[] encoded = byteBuffer.array();
            return encoded;
        }
        return null;
    }

    public static Object[] decodeArgs(byte[] bytes) {
        Object[] result = null;
        if (bytes == null || bytes.length == 0) {
            return result;
        }
        // The input is copied into a fresh buffer and rewound so that reading starts at the count
        // byte.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length).put(bytes);
        byteBuffer.rewind();
        result = new Object[(int) byteBuffer.get()];
        int k = -1;
        // Slots are filled in read order; a byte with any other type code is consumed alone and
        // skipped.
        while (byteBuffer.hasRemaining()) {
            int code = (int) byteBuffer.get();
            if (code == 1) { // string
                k++;
                int stringLength = byteBuffer.getInt();
                byte[] stringValue = new byte[stringLength];
                byteBuffer.get(stringValue, 0, stringLength);
                // The string is rebuilt with the platform default charset, matching getBytes in
                // encodeArgs.
                result[k] = new String(stringValue);
            } else if (code == 2) { // boolean
                k++;
                int stringLength = byteBuffer.getInt();
                // True only when the stored byte equals the stored length, which for encodeArgs
                // output means 1 against 1.
                boolean flag = byteBuffer.get() == stringLength;
                result[k] = Boolean.valueOf(flag);
            }
        }
        return result;
    }
}
