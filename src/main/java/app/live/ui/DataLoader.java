package app.live.ui;

import android.content.Context;
import android.support.v4.content.Loader;

/** A loader of one kind of data, started and reset through a {@link LoaderController}. */
public class DataLoader<D> extends Loader<D> {
    public DataLoader(Context context) {
        super(context);
    }
}
