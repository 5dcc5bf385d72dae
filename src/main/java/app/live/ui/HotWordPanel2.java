package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo.HotWord;
import com.bilibili.bililive.videoliveplayer.ui.widget.FlowTagView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.danmaku.bili.widget.BannerIndicator;

public class HotWordPanel2 {
    private HotWordPanel2.HotWordDialog dialog;
    private LiveRoomHost host;
    private FlowTagView.OnTagClickListener tagClickListener = new FlowTagView.OnTagClickListener() {
        public void onClick(String word) {
            if (!throttle.isExpired()) {
                ToastUtils.showShort(AppContext2.getInstance().getContext(), 2131692293);
            } else {
                dialog.dismiss();
                throttle.restart();
                HotWordPanel2.this.host.dispatchEvent(PlayerEvents.HOT_WORD_CLICK, word);
                Analytics4.trackEventWithArgs(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), word});
            }

        }
    };
    private IntervalTimer throttle;

    public HotWordPanel2(LiveRoomHost host, List<HotWord> words) {
        this.host = host;
        this.throttle = new IntervalTimer(3000L);
        this.dialog = new HotWordDialog(this.getActivity(), words, this.tagClickListener);
        this.dialog.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                HotWordPanel2.this.host.postEvent(StringDecoder.decode(new byte[]{}));
            }
        });
        this.dialog.setOnShowListener(new OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                HotWordPanel2.this.host.postEvent(StringDecoder.decode(new byte[]{}));
            }
        });
    }

    private Activity getActivity() {
        Activity activity = this.host.getActivity();
        return activity != null ? activity : null;
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void show() {
        this.host.prepareForPanel();
        if (this.host.canShowPanel(2339)) {
            this.dialog.show();
        }

        Analytics4.trackEvent(StringDecoder.decode(new byte[]{}));
    }

    static class HotWordPagerAdapter extends BasePagerAdapter {
        private Context context;
        private List<List<HotWord>> pages;
        private FlowTagView.OnTagClickListener tagClickListener;
        private List<View> views;

        public HotWordPagerAdapter(Context context, List<List<HotWord>> pages, FlowTagView.OnTagClickListener tagClickListener) {
            this.context = context;
            this.pages = pages;
            this.tagClickListener = tagClickListener;
            this.views = new ArrayList();
        }

        public List<String> getPageWords(int position) {
            ArrayList pageWords = new ArrayList();
            Iterator iterator = ((List) this.pages.get(position)).iterator();

            while (iterator.hasNext()) {
                HotWord hotWord = (HotWord) iterator.next();
                pageWords.add(hotWord.mWord);
            }

            return pageWords;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.views.get(position));
        }

        public int getCount() {
            return this.pages == null ? 0 : this.pages.size();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(this.context).inflate(2131428452, container, false);
            FlowTagView tagView = (FlowTagView) page.findViewById(2131300108);
            tagView.setOnTagClickListener(this.tagClickListener);
            tagView.setTags(this.getPageWords(position));
            this.views.add(page);
            container.addView(page);
            return page;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    class HotWordDialog extends BaseDialog2 {
        private LinearLayout contentLayout;
        private HotWordPanel2.HotWordPagerAdapter pagerAdapter;
        private FlowTagView.OnTagClickListener tagClickListener;
        private List<HotWord> words;
        private BannerIndicator indicator;

        public HotWordDialog(Context context, List<HotWord> words, FlowTagView.OnTagClickListener tagClickListener) {
            super(context);
            this.words = words;
            this.tagClickListener = tagClickListener;
        }

        // Counts how many of the given words fit into at most five rows of the panel width; a word
        // wider than the panel takes a row of its own.
        private int countWordsFitting(List<HotWord> candidates) {
            int rowsLeft = 5;
            float maxWidth = HotWordPanel2.this.dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() - ResourceUtils.dpToPx(this.getContext(), 24.0F);
            int count = 0;
            TextPaint paint = new TextPaint();
            paint.setTextSize((float) this.getContext().getResources().getDimensionPixelSize(2131165945));
            int start = 0;

            while (true) {
                while (start < candidates.size()) {
                    float rowWidth = paint.measureText(candidates.get(start).mWord);
                    int end = start;

                    while (maxWidth > rowWidth || end == start) {
                        ++count;
                        ++end;
                        if (end >= candidates.size()) {
                            break;
                        }

                        rowWidth += paint.measureText(candidates.get(end).mWord) + ResourceUtils.dpToPx(this.getContext(), 20.0F);
                    }

                    start = end;
                    if (--rowsLeft <= 0) {
                        return count;
                    }
                }

                return count;
            }
        }

        private void applyWindowStyle() {
            Window window = this.getWindow();
            window.clearFlags(131080);
            window.addFlags(1024);
            android.view.WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity = 80;
            window.setAttributes(attributes);
            window.setWindowAnimations(2131755013);
            window.setDimAmount(0.0F);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.supportRequestWindowFeature(1);
            this.contentLayout = new LinearLayout(this.getContext());
            this.contentLayout.setOrientation(1);
            this.contentLayout.setGravity(17);
            this.contentLayout.setBackgroundColor(this.getContext().getResources().getColor(2131099746));
            this.contentLayout.setPadding((int) ResourceUtils.dpToPx(this.getContext(), 12.0F), (int) ResourceUtils.dpToPx(this.getContext(), 12.0F), (int) ResourceUtils.dpToPx(this.getContext(), 12.0F), (int) ResourceUtils.dpToPx(this.getContext(), 16.0F));
            ViewPager pager = new WrapHeightViewPager(this.getContext());
            pager.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.indicator = new BannerIndicator(this.getContext(), (AttributeSet) null);
            android.widget.LinearLayout.LayoutParams indicatorParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            indicatorParams.topMargin = (int) ResourceUtils.dpToPx(this.getContext(), 16.0F);
            indicatorParams.bottomMargin = (int) ResourceUtils.dpToPx(this.getContext(), 16.0F);
            this.indicator.setLayoutParams(indicatorParams);
            this.contentLayout.addView(pager);
            this.contentLayout.addView(this.indicator);
            ArrayList pages = new ArrayList();
            int pageCount = 0;

            int start;
            int pageSize;
            for (start = 0; start < this.words.size(); start += pageSize) {
                pageSize = this.countWordsFitting(this.words.subList(start, this.words.size()));
                pages.add(this.words.subList(start, start + pageSize));
                ++pageCount;
            }

            this.pagerAdapter = new HotWordPanel2.HotWordPagerAdapter(this.getContext(), pages, this.tagClickListener);
            pager.setAdapter(this.pagerAdapter);
            this.indicator.setViewPager(pager, 0);
            this.indicator.setRealSize(pageCount);
            this.indicator.setFillColor(this.getContext().getResources().getColor(2131100034));
            android.widget.LinearLayout.LayoutParams contentParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setContentView(this.contentLayout, contentParams);
            this.setCanceledOnTouchOutside(true);
        }

        protected void onStart() {
            super.onStart();
            this.applyWindowStyle();
        }
    }
}
