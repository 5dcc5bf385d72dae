/*
 * Shows a paged list of either review recommendations (type 1, from
 * RankingApi.getEditorRecommends) or topics (type 2, from RankingApi.getEditorTopics), chosen by
 * the "TYPE" argument. onRecyclerViewCreated reads the type, installs EditorAdapter and an
 * endless-scroll listener, then starts the first load, and markRefreshStart reloads from the
 * start. loadData, the scroll listener and the callbacks share cursor, hasMore and loading. The
 * cursor advances to the last item of each page, an empty page stops further paging, and loading
 * blocks overlapping requests.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.review.RecommendReview;
import com.bilibili.bangumi.api.review.ReviewAuthor;
import com.bilibili.bangumi.api.review.ReviewIndex;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.StaticImageView;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.R;

public class ReviewEditorRecommendFragment extends BaseSwipeRecyclerViewFragment implements TabPagerAdapter.FragmentFactory,NamedPage{
    private static final String className="com.bilibili.bangumi.ui.review.ReviewEditorRecommendFragment";
    /**
     * Created in onRecyclerViewCreated before the first loadData, which uses it immediately.
     */
    private EditorAdapter adapter;
    /**
     * 1 selects recommendations and 2 selects topics; loadData issues no request for any other
     * value.
     */
    private int type;
    /**
     * An empty string requests the first page; otherwise this holds the cursor of the last item
     * received.
     */
    private String cursor="";
    /**
     * Gates only scroll-triggered loads; a refresh always requests.
     */
    private boolean hasMore=true;
    /**
     * Set before a request and cleared in both callbacks; while it is true, new loadData calls are
     * dropped.
     */
    private boolean loading=false;

    /**
     * Only "TYPE" is stored here. setUserVisibleCompat also reads "FROM" from these arguments and
     * gets 0 if the caller did not add it.
     */
    public static ReviewEditorRecommendFragment newInstance(int type){
        ReviewEditorRecommendFragment fragment=new ReviewEditorRecommendFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("TYPE",type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public String _getName() {
        try{return className;}catch (Exception ignored){return null;}
    }
    /**
     * loadMore false resets the cursor, so the response replaces the list; true continues from the
     * saved cursor and appends. Example: a first page whose last item has cursor "c20" stores
     * "c20", and the next scroll-triggered call sends it.
     */
    private void loadData(final boolean loadMore){
        if(!loading){
            loading=true;
            adapter.showFooterLoading();
            if(!loadMore){
                cursor="";
            }
            if(type==1){
                RankingApi.getEditorRecommends(cursor,new ApiCallback<List<RecommendReview>>() {
                    @Override
                    public void onError(Throwable e) {
                        stopRefreshing();
                        loading=false;
                        adapter.showFooterError();
                        if(!TextUtils.isEmpty(e.getMessage())){
                            ToastUtils.showToast(getContext(),e.getMessage());
                        }
                    }

                    @Override
                    public void onDataSuccess(List<RecommendReview> data) {
                        loading=false;
                        adapter.hideFooter();
                        stopRefreshing();
                        // An empty page ends paging. During load-more it shows the adapter's
                        // no-more footer; on a first load or refresh it shows the empty state.
                        if(data.size() ==0){
                            hasMore=false;
                            if(loadMore){
                                adapter.showFooterNoMore();
                            }else{
                                showEmpty();
                            }
                            return;
                        }
                        // The next request starts from the cursor of this page's last item.
                        cursor=data.get(data.size()-1).cursor;
                        hasMore=true;
                        adapter.addRecommends(data,loadMore);
                    }

                    @Override
                    public boolean isCancel() {
                        return activityDie();
                    }
                });
            }
            if(type==2){
                RankingApi.getEditorTopics(cursor, new ApiCallback<List<ReviewIndex.ReviewEditorTopic>>() {
                    @Override
                    public void onError(Throwable e) {
                        stopRefreshing();
                        loading=false;
                        adapter.showFooterError();
                        if(!TextUtils.isEmpty(e.getMessage())){
                            ToastUtils.showToast(getContext(),e.getMessage());
                        }
                    }

                    @Override
                    public void onDataSuccess(List<ReviewIndex.ReviewEditorTopic> data) {
                        // Same handling as the recommendations branch, with the topics passed to
                        // addTopics.
                        stopRefreshing();
                        adapter.hideFooter();
                        loading=false;
                        if(data.size() ==0){
                            hasMore=false;
                            if(loadMore){
                                adapter.showFooterNoMore();
                            }else{
                                showEmpty();
                            }
                            return;
                        }
                        cursor=data.get(data.size()-1).cursor;
                        hasMore=true;
                        adapter.addTopics(data,loadMore);
                    }

                    @Override
                    public boolean isCancel() {
                        return activityDie();
                    }
                });
            }
        }
    }
    /**
     * The pager receives this already-configured instance rather than a new one.
     */
    @Override
    public Fragment createFragment() {
        return this;
    }
    /**
     * Order matters: type is read before the adapter is built with it, and the adapter exists
     * before loadData touches it.
     */
    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        type=getArguments().getInt("TYPE");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new EditorAdapter(type);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(recyclerView.getResources().getColor(R.color.daynight_color_background_index));
        // Further pages load only while hasMore is true; loadData itself drops the call if a
        // request is still running.
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                super.onLoadMore();
                if(hasMore){
                    loadData(true);
                }
            }
        });
        loadData(false);
    }

    @Override
    public void showEmpty() {
        adapter.hideFooter();
        adapter.notifySectionData();
        if(type==2){
            loadingView.setText(R.string.bangumi_review_topic_empty);
        }else{
            loadingView.setText(R.string.bangumi_review_recommend_empty);
        }
        super.showEmpty();
        loadingView.setImageResource(R.drawable.ic_empty_attention);
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        loadData(false);
    }

    /**
     * Sends a report on every call, whether isVisibleToUser is true or false. Type 1 and type 2
     * use different ReviewReporter methods, and other types send nothing.
     */
    @Override
    protected void setUserVisibleCompat(boolean isVisibleToUser) {
        super.setUserVisibleCompat(isVisibleToUser);
        if(type==1){
            ReviewReporter.TopicSender.sendTopicCode(getArguments().getInt("FROM"));
        }else if(type==2){
            ReviewReporter.TopicSender.sendTopicAlt(getArguments().getInt("FROM"));
        }
    }
    /**
     * Keeps both lists, but only the one matching type is ever filled or shown, as a single
     * section.
     */
    static class EditorAdapter extends BaseListAdapter{
        private List<ReviewIndex.ReviewEditorTopic> topics;
        private List<RecommendReview> recommends;
        private int type;

        public EditorAdapter(int type) {
            this.type=type;
            topics=new ArrayList<>();
            recommends=new ArrayList<>();
        }

        /**
         * The section count is the size of the active list, and type is passed as its second
         * argument; createHolder switches on the same values 1 and 2.
         */
        @Override
        protected void buildSections(SectionBuilder builder) {
            if(type==1){
                builder.addSection(recommends.size(),type);
            }
            if(type==2){
                builder.addSection(topics.size(),type);
            }
        }

        /**
         * The error and no-more states both just hide the footer, so neither shows a footer row.
         */
        @Override
        public void showFooterError() {
            hideFooter();
        }

        @Override
        public void showFooterNoMore() {
            hideFooter();
        }

        /**
         * Ignored unless type is 2. When add is false the list is cleared first, so a refresh
         * replaces it; when true the items are appended. notifySectionData then rebuilds the
         * sections.
         */
        public void addTopics(List<ReviewIndex.ReviewEditorTopic> items,boolean add){
            if(type !=2){
                return;
            }
            if(!add){
                topics.clear();
            }
            topics.addAll(items);
            notifySectionData();
        }
        /**
         * Follows the same rules as addTopics, for type 1.
         */
        public void addRecommends(List<RecommendReview> items,boolean add){
            if(type !=1){
                return;
            }
            if(!add){
                recommends.clear();
            }
            recommends.addAll(items);
            notifySectionData();
        }
        @Override
        public BaseViewHolder createHolder(ViewGroup viewGroup, int position) {
            switch (position){
                case 1:
                    return ReviewCardViewHolder.create(viewGroup,this);
                case 2:
                    return TopicViewHolder.create(viewGroup,this);
                default:
                    return null;
            }
        }

        @Override
        public void bindHolder(BaseViewHolder viewHolder, int position, View view) {
            switch (type){
                case 1:
                    if(viewHolder instanceof ReviewCardViewHolder){
                        ((ReviewCardViewHolder)viewHolder).bind(recommends.get(position),
                                true,new ReviewCardViewHolder.ReviewActionListener() {
                                    @Override
                                    public int getSourceType() {
                                        return 37;
                                    }

                                    @Override
                                    public void onReviewClick(RecommendReview review) {
                                        // Reads the item at the holder's position at click time,
                                        // rather than the position captured during bind.
                                        ReviewReporter.TopicSender.sendTopicReview(recommends.get(viewHolder.getAdapterPosition()));
                                    }
                                    @Override
                                    public void onAuthorClick(ReviewAuthor author) {
                                    }

                                });
                    }
                    break;
                case 2:
                    if(viewHolder instanceof TopicViewHolder){
                        ((TopicViewHolder)viewHolder).bind(topics.get(position));
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * The click listener is set once in the constructor and reads the topic field, so a recycled
     * holder opens whatever topic was bound last.
     */
    static class TopicViewHolder extends BaseViewHolder{
        private StaticImageView cover;
        private TextView titleText;
        private TextView descText;
        private ReviewIndex.ReviewEditorTopic topic;
        public TopicViewHolder(View view,AdapterHost host) {
            super(view,host);
            cover=BangumiUtils.findChildView(view,R.id.cover);
            titleText=BangumiUtils.findChildView(view,R.id.title);
            descText=BangumiUtils.findChildView(view,R.id.desc);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ReviewEditorRecommendFragment.class);
                    // Before bind runs, topic is null and a click only triggers the tracking
                    // calls. Afterwards the topic is reported and its link is opened through
                    // Router.
                    if(topic != null){
                        ReviewReporter.TopicSender.sendTopicItem(topic);
                        Router.openUri(v.getContext(),topic.link);
                    }
                }
            });
        }
        public static TopicViewHolder create(ViewGroup parent,AdapterHost host){
            return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_editor_recommend_item_topic,parent,false),host);
        }
        /**
         * Stores the topic for the click listener before filling the views; an empty description
         * hides its TextView.
         */
        public void bind(ReviewIndex.ReviewEditorTopic topic){
            this.topic=topic;
            ImageLoader2.getInstance().displayUri(topic.cover,cover);
            titleText.setText(topic.title);
            descText.setText(topic.desc);
            descText.setVisibility(TextUtils.isEmpty(topic.desc)?View.GONE:View.VISIBLE);
        }
    }
}
