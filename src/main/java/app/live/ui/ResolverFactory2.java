/*
 * Chooses an IMediaResolver implementation from a type string. It also exposes how many
 * non-Context parameters two named IMediaResolver methods take, computed once at class load.
 */
package app.live.ui;

import android.content.Context;
import android.text.TextUtils;

import com.bilibili.lib.media.resolver.resolve.IMediaResolver;

import java.lang.reflect.Method;

public class ResolverFactory2 {
    private static final String KEY_PRIMARY = StringDecoder.decode(new byte[]{});
    private static final String KEY_SECONDARY = StringDecoder.decode(new byte[]{});
    private static final String KEY_TERTIARY = StringDecoder.decode(new byte[]{});
    private static final String KEY_QUATERNARY = StringDecoder.decode(new byte[]{});
    private static final int resolveParamCount;
    private static final int fallbackParamCount;

    static {
        // count the non-Context parameters of the two resolver methods
        int resolveCount = 0;
        int fallbackCount = 0;
        // getMethods lists every public method, inherited ones included, and counts from all
        // overloads of a name are summed. Example: a match taking (Context, A, B) adds 2.
        for (Method method : IMediaResolver.class.getMethods()) {
            if (method.getName().equals(StringDecoder.decode(new byte[]{}))) {
                for (int i = 0; i < method.getParameterTypes().length; i++) {
                    if (!Context.class.isAssignableFrom(method.getParameterTypes()[i])) {
                        resolveCount++;
                    }
                }
            } else if (method.getName().equals(StringDecoder.decode(new byte[]{}))) {
                for (int i = 0; i < method.getParameterTypes().length; i++) {
                    if (!Context.class.isAssignableFrom(method.getParameterTypes()[i])) {
                        fallbackCount++;
                    }
                }
            }
        }
        resolveParamCount = resolveCount;
        fallbackParamCount = fallbackCount;
    }

    public static int getResolveParamCount() {
        return resolveParamCount;
    }

    public static IMediaResolver resolverFor(String type) {
        // A null or empty type maps to the empty key; otherwise the key is the lower-cased type,
        // so LIVE and live both pick FlvMediaResolver.
        String key = TextUtils.isEmpty(type) ? "" : type.toLowerCase();
        // This branch also compares the raw type before lower-casing, so either form matches it.
        if (StringDecoder.decode(new byte[]{}).equals(key) || StringDecoder.decode(new byte[]{}).equals(type)) {
            return new MediaResolver3();
        } else if ("".equals(key)) {
            return new VodMediaResolver();
        } else if ("live".equals(key)) {
            return new FlvMediaResolver();
        } else {
            // Any other non-empty type falls back to DashMediaResolver.
            return new DashMediaResolver();
        }
    }

    public static int getFallbackParamCount() {
        return fallbackParamCount;
    }
}
