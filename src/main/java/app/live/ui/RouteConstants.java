/*
 * Holds route and action key strings built by StringDecoder when the class initializes, grouped
 * into nested classes, along with static helpers that drive the Router3 singleton. Navigator opens
 * a page for a result. ServiceCaller and RouteTaskFactory fill a Bundle, invoke an action through
 * call() and cast what comes back. FeatureFlags reads one boolean from ConfigStore. Nothing is
 * cached between calls: each helper builds a fresh Bundle and request chain.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;

public class RouteConstants {

    /**
     * These top-level keys, like every constant here, come from a StringDecoder call at class
     * initialization, so they are not compile-time constants and are not inlined into callers.
     */
    public static final String key1 = StringDecoder.decode(new byte[]{});
    public static final String key2 = StringDecoder.decode(new byte[]{});

    /**
     * Keys 1 to 19 are declared in small groups separated by blank lines; navigateTo decodes its
     * route inline rather than reading one of these fields.
     */
    public static class Navigator {
        public static final String key1 = StringDecoder.decode(new byte[]{});
        public static final String key2 = StringDecoder.decode(new byte[]{});
        public static final String key3 = StringDecoder.decode(new byte[]{});
        public static final String key4 = StringDecoder.decode(new byte[]{});
        public static final String key5 = StringDecoder.decode(new byte[]{});
        public static final String key6 = StringDecoder.decode(new byte[]{});
        public static final String key7 = StringDecoder.decode(new byte[]{});

        public static final String key8 = StringDecoder.decode(new byte[]{});
        public static final String key9 = StringDecoder.decode(new byte[]{});

        public static final String key10 = StringDecoder.decode(new byte[]{});
        public static final String key11 = StringDecoder.decode(new byte[]{});
        public static final String key12 = StringDecoder.decode(new byte[]{});

        public static final String key13 = StringDecoder.decode(new byte[]{});
        public static final String key14 = StringDecoder.decode(new byte[]{});
        public static final String key15 = StringDecoder.decode(new byte[]{});

        public static final String key16 = StringDecoder.decode(new byte[]{});
        public static final String key17 = StringDecoder.decode(new byte[]{});

        public static final String key18 = StringDecoder.decode(new byte[]{});
        public static final String key19 = StringDecoder.decode(new byte[]{});

        /**
         * Opens one fixed route and asks for a result under requestCode; args may be null.
         */
        public static void navigateTo(Context context, int requestCode, Bundle args) {
            // A null bundle skips withArguments entirely, so no null argument set reaches the
            // router; both branches open the same route.
            if (args == null) {
                Router3.getInstance().with(context).forResult(requestCode)
                        .open(StringDecoder.decode(new byte[]{}));
                return;
            }
            // When args is present it is attached before forResult, and the Bundle is passed as
            // given.
            Router3.getInstance().with(context).withArguments(args).forResult(requestCode)
                    .open(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Twenty-five decoded keys in loose groups; the two methods below build their bundles with
     * inline decode calls instead of these fields.
     */
    public static class ServiceCaller {
        public static final String key1 = StringDecoder.decode(new byte[]{});
        public static final String key2 = StringDecoder.decode(new byte[]{});
        public static final String key3 = StringDecoder.decode(new byte[]{});

        public static final String key4 = StringDecoder.decode(new byte[]{});

        public static final String key5 = StringDecoder.decode(new byte[]{});
        public static final String key6 = StringDecoder.decode(new byte[]{});
        public static final String key7 = StringDecoder.decode(new byte[]{});

        public static final String key8 = StringDecoder.decode(new byte[]{});
        public static final String key9 = StringDecoder.decode(new byte[]{});
        public static final String key10 = StringDecoder.decode(new byte[]{});
        public static final String key11 = StringDecoder.decode(new byte[]{});
        public static final String key12 = StringDecoder.decode(new byte[]{});

        public static final String key13 = StringDecoder.decode(new byte[]{});

        public static final String key14 = StringDecoder.decode(new byte[]{});

        public static final String key15 = StringDecoder.decode(new byte[]{});
        public static final String key16 = StringDecoder.decode(new byte[]{});

        public static final String key17 = StringDecoder.decode(new byte[]{});
        public static final String key18 = StringDecoder.decode(new byte[]{});

        public static final String key19 = StringDecoder.decode(new byte[]{});
        public static final String key20 = StringDecoder.decode(new byte[]{});
        public static final String key21 = StringDecoder.decode(new byte[]{});

        public static final String key22 = StringDecoder.decode(new byte[]{});
        public static final String key23 = StringDecoder.decode(new byte[]{});

        public static final String key24 = StringDecoder.decode(new byte[]{});
        public static final String key25 = StringDecoder.decode(new byte[]{});

        /**
         * 调用路由 action 查询 int 结果，无结果时返回 0
         */
        public static int queryIntResult(Context context, int defaultValue) {
            // Two string entries plus the caller's default make up the request extras.
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            bundle.putString(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            // defaultValue travels only inside the extras; the local fallback below is fixed at 0.
            bundle.putInt(StringDecoder.decode(new byte[]{}), defaultValue);

            // call() yields an Object, so a non-Integer result throws ClassCastException here,
            // while null passes the cast unchanged.
            Integer result = (Integer) Router3.getInstance()
                    .withAction(StringDecoder.decode(new byte[]{}))
                    .withExtras(bundle)
                    .with(context)
                    .call();
            // Unboxes without risk of NullPointerException: a null result gives 0, for example 0
            // even when defaultValue was 5.
            return result == null ? 0 : result;
        }

        /**
         * The value returned by call() is ignored, and no Context is attached because
         * with(context) is absent from this chain.
         */
        public static void reportError(Throwable cause) {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            bundle.putString(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            // Throwable implements Serializable, so the cause goes in as it is; a null cause is
            // stored as null.
            bundle.putSerializable(StringDecoder.decode(new byte[]{}), cause);

            Router3.getInstance()
                    .withAction(StringDecoder.decode(new byte[]{}))
                    .withExtras(bundle)
                    .call();
        }
    }

    /**
     * Twelve decoded keys, then one factory that packs its arguments into extras.
     */
    public static class RouteTaskFactory {
        public static final String key1 = StringDecoder.decode(new byte[]{});
        public static final String key2 = StringDecoder.decode(new byte[]{});
        public static final String key3 = StringDecoder.decode(new byte[]{});
        public static final String key4 = StringDecoder.decode(new byte[]{});
        public static final String key5 = StringDecoder.decode(new byte[]{});
        public static final String key6 = StringDecoder.decode(new byte[]{});

        public static final String key7 = StringDecoder.decode(new byte[]{});
        public static final String key8 = StringDecoder.decode(new byte[]{});
        public static final String key9 = StringDecoder.decode(new byte[]{});
        public static final String key10 = StringDecoder.decode(new byte[]{});
        public static final String key11 = StringDecoder.decode(new byte[]{});
        public static final String key12 = StringDecoder.decode(new byte[]{});

        /**
         * Packs one fixed string plus all six value arguments into a fresh Bundle, one entry each,
         * then asks the router action to build the result.
         */
        public static StreamSource createRouteTask(Context context, int param1, int param2, long time, String desc, String remarks, String others) {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            bundle.putInt(StringDecoder.decode(new byte[]{}), param1);
            bundle.putInt(StringDecoder.decode(new byte[]{}), param2);
            // time is stored with putLong, so it keeps its full 64-bit range.
            bundle.putLong(StringDecoder.decode(new byte[]{}), time);
            bundle.putString(StringDecoder.decode(new byte[]{}), desc);
            bundle.putString(StringDecoder.decode(new byte[]{}), remarks);
            bundle.putString(StringDecoder.decode(new byte[]{}), others);

            // The result is cast to StreamSource; a null result is returned as null, and any other
            // type throws ClassCastException.
            return (StreamSource) Router3.getInstance()
                    .withAction(StringDecoder.decode(new byte[]{}))
                    .with(context)
                    .withExtras(bundle)
                    .call();
        }
    }

    /**
     * Reads a ConfigStore boolean, passing true as the default.
     */
    public static class FeatureFlags {
        public static boolean isFeatureEnabled() {
            return ConfigStore.getInstance().getBoolean(StringDecoder.decode(new byte[]{}), true);
        }
    }
}
