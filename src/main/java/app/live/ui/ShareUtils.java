package app.live.ui;

import java.util.HashSet;
import java.util.Set;

public final class ShareUtils {
    public static final String KEY_1 = StringDecoder.decode(new byte[]{});
    public static final String KEY_2 = StringDecoder.decode(new byte[]{});
    public static final String KEY_3 = StringDecoder.decode(new byte[]{});
    public static final String KEY_4 = StringDecoder.decode(new byte[]{});
    public static final String KEY_5 = StringDecoder.decode(new byte[]{});
    public static final String KEY_6 = StringDecoder.decode(new byte[]{});

    private static final Set<String> platformIds = new HashSet<>();
    private static final Set<String> systemIds = new HashSet<>();

    static {
        platformIds.add("SINA");
        platformIds.add(StringDecoder.decode(new byte[]{}));
        platformIds.add(StringDecoder.decode(new byte[]{}));
        platformIds.add("QQ");
        platformIds.add(StringDecoder.decode(new byte[]{}));
        platformIds.add(StringDecoder.decode(new byte[]{}));
        platformIds.add("COPY");

        systemIds.add(StringDecoder.decode(new byte[]{}));
        systemIds.add(StringDecoder.decode(new byte[]{}));
    }

    public static boolean isPlatform(String platformId) {
        return platformIds.contains(platformId);
    }

    public static boolean isSystemId(String platformId) {
        return systemIds.contains(platformId);
    }

}
