/*
 * Non-UI fragment holding lazily built data of type S: initData runs on attach and again from
 * getData whenever data is null, and onDestroy drops it. The dataLoaded flag is set and read by
 * callers and is not tied to data.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;

public abstract class BaseLoaderFragment<S> extends BaseNonUIFragment implements NamedPage {
  private static final String CLASS_NAME = "com.bilibili.app.live.core.BaseLoaderFragment";

  private boolean dataLoaded;
  protected S data;

  public final S getData() {
    // initData must assign data; if it leaves it null, every getData call reruns it.
    if (data == null) initData(getApplicationContext());
    return data;
  }

  protected abstract void initData(Context context);

  public final void setDataLoaded(boolean dataLoaded) {
    this.dataLoaded = dataLoaded;
  }

  public final boolean isDataLoaded() {
    return dataLoaded;
  }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    initData(activity.getApplicationContext());
  }

  @Override
  public void onDestroy() {
    data = null;
    super.onDestroy();
  }

  @Override
  public String _getName() {
    return CLASS_NAME;
  }
}
