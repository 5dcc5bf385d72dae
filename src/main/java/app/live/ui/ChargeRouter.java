/*
 * Hands the charge screens' navigation to Router and LoginNavigator, and assembles the Bundle a
 * charge order is started with. The avid and from keys are plain strings, while the others come
 * from StringDecoder, so the side that reads the bundle must use the same decoded keys.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Where the charge screens lead: a user's page, a link, sign-in, and the arguments of a charge order
 * as ChargeFragment.start reads them.
 */
public final class ChargeRouter {
    private ChargeRouter() {
    }

    public static void openUserPage(Context context, long mid, String name) {
        Router.openUserPage(context, mid, name);
    }

    public static void openLink(Activity activity, String url) {
        Router.openUri(activity, url);
    }

    public static void goLogin(Activity activity) {
        // Passes request code 0 to the sign-in screen.
        LoginNavigator.login(activity, 0);
    }

    /** The arguments of one charge: whom, how much, at which rate, from where. */
    public static class ChargeParamsBuilder {
        /**
         * Every setter writes into this one Bundle and build() returns that same object, so setter
         * calls made after build() also change a bundle already handed out.
         */
        private final Bundle args = new Bundle();

        public ChargeParamsBuilder ownerId(int ownerId) {
            args.putInt(StringDecoder.decode(new byte[]{}), ownerId);
            return this;
        }

        public ChargeParamsBuilder source(String source) {
            args.putString(StringDecoder.decode(new byte[]{}), source);
            return this;
        }

        public ChargeParamsBuilder avid(int avid) {
            args.putInt("avid", avid);
            return this;
        }

        public ChargeParamsBuilder elecNum(int elecNum) {
            args.putInt(StringDecoder.decode(new byte[]{}), elecNum);
            return this;
        }

        public ChargeParamsBuilder rmbRate(float rmbRate) {
            args.putFloat(StringDecoder.decode(new byte[]{}), rmbRate);
            return this;
        }

        /**
         * Stored under the plain key "from", as an int.
         */
        public ChargeParamsBuilder from(int from) {
            args.putInt("from", from);
            return this;
        }

        public ChargeParamsBuilder enabled(boolean enabled) {
            args.putBoolean(StringDecoder.decode(new byte[]{}), enabled);
            return this;
        }

        public ChargeParamsBuilder extra(String extra) {
            args.putString(StringDecoder.decode(new byte[]{}), extra);
            return this;
        }

        public Bundle build() {
            return args;
        }
    }
}
