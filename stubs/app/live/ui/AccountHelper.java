package app.live.ui;

import android.content.Context;

/** Part of the sign-in stand-in: the account under its other name, see {@link AccountManager}. */
public final class AccountHelper {

    private AccountHelper() {
    }

    public static AccountManager get(Context context) {
        return AccountManager.get(context);
    }

    public static AccountManager getInstance(Context context) {
        return AccountManager.getInstance(context);
    }

    public static AccountManager from(Context context) {
        return AccountManager.from(context);
    }
}
