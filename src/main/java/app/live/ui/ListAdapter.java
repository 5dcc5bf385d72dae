package app.live.ui;

import android.view.View;

/** An {@link AdapterHost} over a list of items of one type, whose holders are {@link BaseHolder}s. */
public abstract class ListAdapter<T> extends AdapterHost {

    public abstract void bindHolder(BaseHolder holder, int position, View itemView);

    @Override
    public void bindHolder(BaseViewHolder holder, int position, View itemView) {
        bindHolder((BaseHolder) holder, position, itemView);
    }
}
