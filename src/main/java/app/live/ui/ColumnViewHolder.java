/*
 * Base list-item holder, generic over a Column subtype; subclasses implement binding a model and
 * hiding its extras.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.column.api.Column;

public abstract class ColumnViewHolder<MODEL extends Column> extends RecyclerView.ViewHolder {

    public ColumnViewHolder(View itemView) {
        super(itemView);
    }

    abstract public void bindData(MODEL model);

    abstract public void hideExtras(MODEL model);
}
