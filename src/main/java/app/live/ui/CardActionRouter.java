package app.live.ui;

import android.content.Context;

/** Opens what a following card's action points at, through the router. */
public final class CardActionRouter {
    private CardActionRouter() {
    }

    /** Opens the route the address names; requestCode is passed on when the opener waits for a result. */
    public static void route(Context context, String url, int requestCode) {
        Router3.getInstance().with(context).requestCode(requestCode).open(url);
    }
}
