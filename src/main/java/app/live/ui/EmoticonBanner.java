/*
 * Shows emoticons as swipeable pages in a ViewPager with a BannerIndicator tied to it. The pager
 * and indicator come from an inflated layout. The adapter, pack and hit listener are fields for
 * callers or subclasses to fill. refresh pushes the adapter's page count and the stored page back
 * into both views. OnHitEmoticonListener lets the owner react when an emoticon or a piece of text
 * is picked.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import android.support.v4.view.PagerAdapter;

import tv.danmaku.bili.widget.BannerIndicator;

public class EmoticonBanner extends FrameLayout {
    protected ViewPager pager;
    protected EmoticonPack pack;
    protected BannerIndicator indicator;
    /**
     * The page that refresh restores; only setCurrentPage updates it, so swipes do not change it.
     */
    protected int currentPage = 0;
    protected EmoticonBanner.OnHitEmoticonListener hitListener;
    protected PagerAdapter adapter;

    public EmoticonBanner(Context context) {
        super(context);
        this.initViews(context);
    }

    protected void refresh() {
        // Needs adapter to be set. Notifying first makes the page count current before the pager
        // and indicator move to the stored page.
        this.adapter.notifyDataSetChanged();
        this.pager.setCurrentItem(this.currentPage);
        this.indicator.setCurrentItem(this.currentPage);
        this.indicator.setRealSize(this.adapter.getCount());
        this.indicator.update();
    }

    protected void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attached directly to this view, so the pager and indicator can be found with
        // findViewById on this.
        inflater.inflate(2131429050, this, true);
        this.pager = (ViewPager) this.findViewById(R.id.pager);
        this.pager.setAdapter(this.adapter);
        this.indicator = (BannerIndicator) this.findViewById(R.id.indicator);
        this.indicator.setViewPager(this.pager);
        this.indicator.setFillColor(this.getContext().getResources().getColor(2131100034));
    }

    public int getCurrentPage() {
        // Reads the pager, which follows swipes, rather than the stored currentPage.
        return this.pager.getCurrentItem();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        this.pager.setCurrentItem(this.currentPage);
        this.indicator.setCurrentItem(this.currentPage);
    }

    public void setOnHitEmoticonListener(EmoticonBanner.OnHitEmoticonListener listener) {
        this.hitListener = listener;
    }

    public interface OnHitEmoticonListener {
        void onEmoticonHit(EmoticonPack.Emoticon emoticon);

        void onTextHit(String text);
    }
}
