/*
 * Shows one review media entry as a details page: title, origin name, a composed info block,
 * evaluation text, actors, staff and style tags. newIntent packs an id and a "FROM" value into a
 * Bundle for BangumiSingleFragmentActivity. onCreateView inflates the layout hidden and prepares
 * the loading dialog. onViewCreated then either rebinds a ReviewMediaBase restored from saved
 * state, or reads the id and calls loadData, whose success path stores the result and calls
 * bindData. The reviewMedia field is the state shared by loading, binding and onSaveInstanceState.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.review.ReviewMediaBase;
import com.bilibili.bangumi.ui.BangumiSingleFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.R;
import tv.danmaku.bili.widget.TagsView;

public class ReviewDataFragment extends BaseFragment3 implements NamedPage{
    private static final String className="com.bilibili.bangumi.ui.review.ReviewDataFragment";
    /**
     * Stays GONE from onCreateView until bindData has data, so a half-filled layout is not shown
     * while loading.
     */
    View rootView;
    TextView titleText;
    View originContainer;
    TextView originText;
    View infoContainer;
    TextView infoText;
    TextView evaluateText;
    View actorsContainer;
    TextView actorsText;
    View staffContainer;
    TextView staffText;
    View stylesContainer;
    TagsView tagsView;
    /**
     * Holds -1 until onViewCreated reads the argument; any value of 0 or less closes the page
     * instead of loading.
     */
    private int mediaId=-1;
    /**
     * Filled by loadData or restored in onViewCreated; bindData does nothing while it is null.
     */
    private ReviewMediaBase reviewMedia;
    /**
     * Created in onCreateView, so loadData relies on onCreateView having run first.
     */
    private LoadingDialog3 loadingDialog;

    /**
     * The fragment class name and a nested Bundle are passed as intent extras under keys from
     * StringDecoder. bindData later reads "FROM" through getArguments().getInt, which gives 0 when
     * the key is absent.
     */
    public static Intent newIntent(Context context,int id,int from){
        Intent intent=new Intent(context,BangumiSingleFragmentActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}),ReviewDataFragment.class.getName());
        Bundle bundle=new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}),id);
        bundle.putInt("FROM",from);
        intent.putExtra(StringDecoder.decode(new byte[]{}),bundle);
        return intent;
    }
    /**
     * The dialog is shown before the request and dismissed in both callbacks. A failure shows the
     * error message only when it is non-empty, then closes the activity, so an error does not
     * leave a blank page open. isCancel reports activityDie() for the callback to consult.
     */
    private void loadData(){
        loadingDialog.show();
        RankingApi.getReviewMedia(mediaId,new ApiCallback<ReviewMediaBase>() {
            @Override
            public void onDataSuccess(ReviewMediaBase data) {
                reviewMedia=data;
                loadingDialog.dismiss();
                bindData();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                if(!TextUtils.isEmpty(e.getMessage())){
                    ToastUtils.showToast(getContext(),e.getMessage());
                }
                getActivity().finish();
            }

            @Override
            public boolean isCancel() {
                return activityDie();
            }
        });
    }
    private boolean hasText(String text){
        return !TextUtils.isEmpty(text);
    }
    private void bindData(){
        // Optional sections are hidden when their value is empty, yet their text setters still run
        // with that empty value.
        if(reviewMedia != null){
            rootView.setVisibility(View.VISIBLE);
            titleText.setText(reviewMedia.title);
            originContainer.setVisibility(TextUtils.isEmpty(reviewMedia.originName)?View.GONE:View.VISIBLE);
            originText.setText(reviewMedia.originName);
            // Each present field adds a localized label, its value and a newline. Example: with
            // only typeName "TV" and aliasName "X" present, the result is
            // label+"TV\n"+label+"X\n". With nothing present the builder stays empty and the whole
            // info container is hidden below.
            StringBuilder infoBuilder=new StringBuilder();
            if(hasText(reviewMedia.typeName)){
                infoBuilder.append(getString(R.string.bangumi_review_info_type))
                        .append(reviewMedia.typeName).append('\n');
            }
            if(reviewMedia.area != null && reviewMedia.area.size() >0){
                infoBuilder.append(getString(R.string.bangumi_review_info_area))
                        .append(reviewMedia.getConcatArea()).append('\n');
            }
            if(hasText(reviewMedia.publish.pubDateShow)){
                // typeId 2 gets the start-date label and every other type gets the online-date
                // label, each followed by the same date text.
                if(reviewMedia.typeId ==2){
                    infoBuilder.append(getString(R.string.bangumi_review_info_start));
                }else{
                    infoBuilder.append(getString(R.string.bangumi_review_info_online));
                }
                infoBuilder.append(reviewMedia.publish.pubDateShow).append('\n');
            }
            // Only typeIds 1, 4 and 5 with a positive episode count get this line. Example:
            // totalEps 12, isFinish false and isStart true give the finished label, "12", then the
            // update label. With totalEps 1 and the same flags, no suffix is added.
            if((reviewMedia.typeId==1||reviewMedia.typeId==4||reviewMedia.typeId==5)&&reviewMedia.publish.totalEps >0){
                infoBuilder.append(getString(R.string.bangumi_review_info_finished)).append(reviewMedia.publish.totalEps);
                if(reviewMedia.publish.isFinish){
                    infoBuilder.append(getString(R.string.bangumi_review_info_episode));
                    }else if (reviewMedia.publish.isStart && reviewMedia.publish.totalEps >1){
                        infoBuilder.append(getString(R.string.bangumi_review_info_update));
                }
                infoBuilder.append('\n');
            }
            // weekday is reduced modulo 7 before indexing TimeUtils2.digits, so 7 uses index 0 and
            // 3 uses index 3; a value of 0 or less skips the line.
            if(reviewMedia.publish.weekday>0){
                infoBuilder.append(getString(R.string.bangumi_review_weekday))
                        .append(getString(R.string.bangumi_review_info_plan))
                        .append(TimeUtils2.digits[reviewMedia.publish.weekday%7]).append('\n');
            }
            // timeLength is passed to a format resource. typeId 2 takes the duration label and
            // other types take the per-episode duration label.
            if(reviewMedia.publish.timeLength >0){
                if(reviewMedia.typeId ==2){
                    infoBuilder.append(getString(R.string.bangumi_review_duration));
                }else{
                    infoBuilder.append(getString(R.string.bangumi_review_info_episode_duration));
                }
                infoBuilder.append(getString(R.string.bangumi_review_info_duration_format,reviewMedia.publish.timeLength))
                        .append('\n');
            }
            if(hasText(reviewMedia.aliasName)){
                infoBuilder.append(getString(R.string.bangumi_review_info_alias)).append(reviewMedia.aliasName).append('\n');
            }
            if(infoBuilder.length() == 0){
                infoContainer.setVisibility(View.GONE);
            }else{
                infoContainer.setVisibility(View.VISIBLE);
                infoText.setText(infoBuilder.toString());
            }

            // Unlike the other sections, evaluation is never hidden: an empty value is replaced by
            // a placeholder string.
            evaluateText.setText(TextUtils.isEmpty(reviewMedia.evaluate)?
                    getResources().getString(R.string.bangumi_review_empty):reviewMedia.evaluate);

            actorsContainer.setVisibility(TextUtils.isEmpty(reviewMedia.actors)?View.GONE:View.VISIBLE);
            actorsText.setText(reviewMedia.actors);

            staffContainer.setVisibility(TextUtils.isEmpty(reviewMedia.staff)?View.GONE:View.VISIBLE);
            staffText.setText(reviewMedia.staff);

            // Only the tag names are passed to TagsView; a null or empty styles list hides the
            // container.
            if(reviewMedia.styles == null || reviewMedia.styles.isEmpty()){
                stylesContainer.setVisibility(View.GONE);
            }else{
                stylesContainer.setVisibility(View.VISIBLE);
                List<String> tags=new ArrayList<>();
                for (ReviewMediaBase.ReviewTag tag:reviewMedia.styles){
                    tags.add(tag.name);
                }
                tagsView.setTagsAdapter(new TagsView.SimpleTagsAdapter(tags));
            }

            // Runs on every bind, including rebinds from saved state, so each view creation that
            // has data sends one report.
            ReviewReporter.MediaSender.sendMedia(reviewMedia,getArguments().getInt("FROM"));
        }
    }
    @Override
    public String _getName() {
        // Returns the fixed class-name string as this page's name for NamedPage.
        try{return className;}catch (Exception ignored){return null;}
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.bangumi_review_data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.bangumi_fragment_review_data,container,false);
        titleText=BangumiUtils.findChildView(rootView,R.id.title);
        originContainer=BangumiUtils.findChildView(rootView,R.id.review_origin_container);
        originText=BangumiUtils.findChildView(rootView,R.id.review_origin_name);
        infoContainer=BangumiUtils.findChildView(rootView,R.id.review_info_container);
        infoText=BangumiUtils.findChildView(rootView,R.id.review_info);
        evaluateText=BangumiUtils.findChildView(rootView,R.id.review_evaluate);
        actorsContainer=BangumiUtils.findChildView(rootView,R.id.review_actor_container);
        actorsText=BangumiUtils.findChildView(rootView,R.id.review_actors);
        staffContainer=BangumiUtils.findChildView(rootView,R.id.review_staff_container);
        staffText=BangumiUtils.findChildView(rootView,R.id.review_staff);
        stylesContainer=BangumiUtils.findChildView(rootView,R.id.tags_container);
        tagsView=BangumiUtils.findChildView(rootView,R.id.tags);
        // The root stays hidden until bindData makes it visible. The dialog uses the root's
        // context and resources, with style 0.
        rootView.setVisibility(View.GONE);
        loadingDialog=new LoadingDialog3(rootView.getContext());
        loadingDialog.setStyle(0);
        loadingDialog.setLoadingText(rootView.getResources().getString(R.string.bangumi_loading_ellipsis));
        return rootView;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the loaded media lets onViewCreated rebind after recreation without another
        // request; null is saved when nothing has loaded yet.
        outState.putParcelable(StringDecoder.decode(new byte[]{}),reviewMedia);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restored media takes priority: it is bound immediately and the arguments are not read.
        if(savedInstanceState != null){
            reviewMedia=savedInstanceState.getParcelable(StringDecoder.decode(new byte[]{}));
        }
        if(reviewMedia != null){
            bindData();
            return;
        }
        Bundle bundle=getArguments();
        // getInt returns 0 when the key is absent, which then falls into the non-positive check
        // below.
        mediaId=bundle.getInt(StringDecoder.decode(new byte[]{}));
        // A non-positive id shows a toast and closes the activity without making any request.
        if(reviewMedia == null && mediaId <=0){
            ToastUtils.showToast(getContext(),StringDecoder.decode(new byte[]{}));
            getActivity().finish();
            return;
        }
        loadData();
    }
}
