/*
 * Builds feedback text about one ReviewMediaBase item taken from the "DATA" argument, on top of
 * BaseBangumiFeedbackFragment. It uses fixed type id 0 and tag id 391, with feedback types from a
 * string-array resource.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bilibili.bangumi.api.review.ReviewMediaBase;
import com.bilibili.bangumi.ui.feedback.BaseBangumiFeedbackFragment;

import tv.danmaku.bili.R;

public class ReviewFeedbackFragment extends BaseBangumiFeedbackFragment implements NamedPage{
    private static final String className="com.bilibili.bangumi.ui.review.ReviewFeedbackFragment";
    private ReviewMediaBase reviewMedia;
    @Override
    public String _getName() {
        try{return className;}catch (Exception ignored){return null;}
    }
    @Override
    protected void parseArguments() {
        Bundle bundle=getArguments();
        if(bundle==null){
            return;
        }
        reviewMedia=bundle.getParcelable("DATA");
    }

    @Override
    protected int getTypeId() {
        return 0;
    }

    @NonNull
    @Override
    protected String buildFeedbackContent() {
        // Parts are appended in this order: the label, the title if present, the media id, the
        // chosen feedback type when selectedIndex is above -1, then the trimmed input with its own
        // label if non-empty. Example: selectedIndex 1 and input " ok " append feedbackTypes[1],
        // then the content label and "ok".
        StringBuilder builder=new StringBuilder(getString(R.string.bangumi_feedback_label_feedback));
        if(reviewMedia != null){
            if(!TextUtils.isEmpty(reviewMedia.title)){
                builder.append(getString(R.string.bangumi_label_feedback_current_name, reviewMedia.title));
            }
            builder.append(getString(R.string.bangumi_label_feedback_current_id,String.valueOf(reviewMedia.mediaId)));
            if(selectedIndex>-1){
                builder.append(feedbackTypes[selectedIndex]);
            }
            String content=contentInput.getText().toString().trim();
            if(!TextUtils.isEmpty(content)){
                builder.append(getString(R.string.bangumi_label_feedback_content)).append(content);
            }
        }
        return builder.toString();
    }

    @Override
    protected String[] getFeedbackTypes() {
        return getResources().getStringArray(R.array.bangumi_feedback_types_review);
    }

    @Override
    protected int getTagId() {
        return 391;
    }
}
