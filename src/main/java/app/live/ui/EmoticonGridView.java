/*
 * Shows a ChoiceListAdapter in a four-column grid inside the recyclerView inherited from
 * BaseRecyclerFrameLayout, and passes a caller's item-select listener through to that adapter.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;

public class EmoticonGridView extends BaseRecyclerFrameLayout {
    private ChoiceListAdapter emoticonAdapter;

    public EmoticonGridView(@NonNull Context context) {
        this(context, null);
    }

    public EmoticonGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonGridView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the superclass constructor, so the inherited recyclerView it configures is
        // already in place.
        initView(context);
    }

    protected void initView(Context mContext) {
        emoticonAdapter = new ChoiceListAdapter(mContext);
        // Converts 14 dp to pixels for the current screen density, e.g. 42 px at a density of 3,
        // and uses that value as equal padding on all four sides.
        int itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        setPadding(itemWidth, itemWidth, itemWidth, itemWidth);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(emoticonAdapter);
    }

    /**
     * Works only after construction, because the adapter it forwards to is created in initView.
     */
    public void setOnTextEmoticonListener(ChoiceListAdapter.ItemSelectListener listener) {
        emoticonAdapter.setOnItemSelectListener(listener);
    }
}
