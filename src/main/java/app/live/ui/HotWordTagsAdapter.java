/*
 * Feeds plain strings to a TagsView, showing each string unchanged as its tag text.
 */
package app.live.ui;

import java.util.List;

import tv.danmaku.bili.widget.TagsView;

public class HotWordTagsAdapter
        extends TagsView.TagsAdapter<String> {
    public HotWordTagsAdapter(List<String> words) {
        super(words);
    }

    @Override
    public CharSequence getTagText(String word) {
        return word;
    }
}
