/*
 * Abstract tinted FrameLayout base that inflates a shared recycler layout into itself and hands
 * the RecyclerView found there to subclasses, which supply the layout manager and adapter.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.bilibili.magicasakura.widgets.TintFrameLayout;

/**
 * 基础布局
 */

public abstract class BaseRecyclerFrameLayout extends TintFrameLayout {

    /**
     * Looked up by id right after inflation, so it is set by the time any subclass constructor
     * body runs.
     */
    protected RecyclerView recyclerView;

    public BaseRecyclerFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public BaseRecyclerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching with true makes this view the parent, so the findViewById below searches
        // inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.base_layout_recycler_list, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
    }
}
