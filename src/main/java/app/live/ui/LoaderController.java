/*
 * Abstract loader host: startLoader runs a loader by id with a Bundle, while Callbacks supplies
 * the DataLoader and receives its data and reset. hasActiveLoaders defaults to false.
 */
package app.live.ui;

import android.os.Bundle;

public abstract class LoaderController {

    public interface Callbacks<D> {
        DataLoader<D> createLoader(int id, Bundle bundle);

        void onLoaded(DataLoader<D> loader, D data);

        void onReset(DataLoader<D> loader);
    }

    public abstract <D> DataLoader<D> startLoader(int loaderId, Bundle bundle, Callbacks<D> callbacks);

    public boolean hasActiveLoaders() {
        return false;
    }
}
