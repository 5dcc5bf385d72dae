package app.live.ui;

import android.content.Context;

public class DefaultPlayerFactory implements ScalerFactory {
    @Override
    public PlayFilter create(Context context, PlayerConfig config) {
        if(SoLibraryLoader.isAbiSupported()) {
            return new ShareLibResolver();
        }
        return new AlwaysAllowFilter();
    }
}
