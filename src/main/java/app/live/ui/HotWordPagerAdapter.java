/*
 * Pages groups of hot words for a ViewPager: each page shows one group from the list given at
 * construction as tags in a TagsView. Every page sends its tag selections to the same listener.
 * Pages are inflated on demand in instantiateItem, and the inflated view itself is the page key,
 * which isViewFromObject compares by identity.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.danmaku.bili.widget.TagsView;

public class HotWordPagerAdapter
        extends BasePagerAdapter {
    private TagsView.OnTagSelectedListener
            tagSelectedListener;
    private List<List<BiliLiveRoomInfo.HotWord>>
            hotWordGroups;
    private List<View>
            pageViews;

    public HotWordPagerAdapter(List<List<BiliLiveRoomInfo.HotWord>> HotWordGroups, TagsView.OnTagSelectedListener TagSelectedListener) {
        hotWordGroups = HotWordGroups;
        tagSelectedListener = TagSelectedListener;
        pageViews = new ArrayList();
    }

    /**
     * Copies the word strings of the group at position, in order. Throws if position is out of
     * range or the list is null; getCount reports zero pages in the null case.
     */
    public List<String> getPageWords(int position) {
        List<String> words = new ArrayList();
        Iterator<BiliLiveRoomInfo.HotWord> iterator = hotWordGroups.get(position).iterator();
        while (iterator.hasNext()) {
            BiliLiveRoomInfo.HotWord hotWord = iterator.next();
            words.add(hotWord.mWord);
        }
        return words;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null group list yields zero pages instead of an exception.
        if (hotWordGroups == null) {
            return 0;
        }
        return hotWordGroups.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(2131428086, container, false);
        TagsView tagsView = (TagsView) view.findViewById(R.id.tags_view);
        tagsView.setOnTagSelectedListener(tagSelectedListener);
        tagsView.setTagsAdapter(new HotWordTagsAdapter(getPageWords(position)));
        tagsView.requestLayout();
        // Every instantiated view is appended here, while destroyItem only detaches the view from
        // the container.
        pageViews.add(view);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
