package app.live.ui;

import android.support.v4.util.LongSparseArray;

/** Values kept by a long key (a dynamic id, a download id, ...). */
public class LoadCallback<T> extends LongSparseArray<T> {
}
