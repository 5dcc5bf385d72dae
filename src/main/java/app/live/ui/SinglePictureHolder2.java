/*
 * Inflates the single-picture card layout and wraps it in a holder that keeps the parent holder's
 * behavior, adding only this factory.
 */
package app.live.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The card of a daily single picture: the single-picture card. */
public class SinglePictureHolder2 extends SinglePictureHolder {

    public SinglePictureHolder2(Context context, View itemView) {
        super(context, itemView);
    }

    public static SinglePictureHolder2 create(Context context, ViewGroup parent) {
        // attachToRoot is false because the list adds the item view itself; parent only supplies
        // the layout params.
        return new SinglePictureHolder2(context, LayoutInflater.from(context)
                .inflate(R.layout.painting_item_live_singlepicture, parent, false));
    }
}
