/*
 * Non-UI fragment that keeps a service of type S, which subclasses create in initService by
 * assigning the service field. The service is created on attach, dropped in onDestroy and created
 * again on demand by getService. The initialized flag is only stored here, for callers to set and
 * read.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;

public abstract class LoaderFragment<S> extends BaseNonUIFragment implements NamedPage {

    private static final String FRAGMENT_NAME = "com.bilibili.app.comm.comment.BaseLoaderFragment";

    protected S service;
    /**
     * 标志数据是否初始化完毕
     */
    private boolean initialized;

    protected abstract void initService(Context context);

    /**
     * Still returns null if initService did not assign service.
     */
    public final S getService() {
        if (service == null) {
            initService(getApplicationContext());
        }
        return service;
    }

    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initService(activity.getApplicationContext());
    }

    @Override
    public void onDestroy() {
        service = null;
        super.onDestroy();
    }

    @Override
    public String _getName() {
        try {
            return FRAGMENT_NAME;
        } catch (Exception e) {
            return null;
        }
    }

}
