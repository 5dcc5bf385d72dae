package app.live.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * 表情展示grid
 */
public class EmojiGridView extends BaseRecyclerFrameLayout {

    private ImageListAdapter emojiAdapter;

    public EmojiGridView(@NonNull Context context) {
        this(context, null);
    }

    public EmojiGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiGridView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        emojiAdapter = new ImageListAdapter(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            int row = Math.max(1, getMeasuredWidth() / DisplayUtils.dp2px(getContext(), 50f));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), row));
            recyclerView.setAdapter(emojiAdapter);
        }
    }

    public void setEmojiClickListener(ImageListAdapter.OnItemClickListener clickListener) {
        emojiAdapter.setOnItemClickListener(clickListener);
    }
}
