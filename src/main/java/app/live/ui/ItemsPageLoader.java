/*
 * Base for loaders whose first page arrives ready-made in the intent. It keeps the passed list and
 * start position and returns them as the pair, while subclasses fetch the later pages.
 */
package app.live.ui;

import android.content.Intent;
import android.util.Pair;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemsPageLoader extends AbstractPageLoader {
    protected List<ClipVideoItem> items;

    protected int position;

    public ItemsPageLoader(List<ClipVideoItem> items2, int position2) {
        this.items = items2;
        this.position = position2;
    }

    @Override
    protected Pair<List<ClipVideoItem>, Integer> loadPageWithCount() {
        // Returns the stored list reference together with the boxed position; a null list read
        // from the intent stays null here.
        return new Pair<>(this.items, Integer.valueOf(this.position));
    }

    /**
     * Writes the list, position, source parameter and play flag under four decoded keys, which
     * subclass constructors read back with matching getters.
     */
    protected static void putCommonArgs(Intent intent, ArrayList<ClipVideoItem> items2, int position2, String fromParam, boolean shouldPlay) {
        intent.putParcelableArrayListExtra(StringDecoder.decode(new byte[]{}), items2);
        intent.putExtra(StringDecoder.decode(new byte[]{}), position2);
        intent.putExtra(StringDecoder.decode(new byte[]{}), fromParam);
        intent.putExtra(StringDecoder.decode(new byte[]{}), shouldPlay);
    }
}
