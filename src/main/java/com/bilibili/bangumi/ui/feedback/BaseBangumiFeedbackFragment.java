/*
 * Gives series feedback pages a shared flow. onCreate lets the subclass read its arguments, and
 * onViewCreated builds one radio button per feedback type plus the submit action. submit sends the
 * subclass's content, tag id and type id to the feedback service once a type is chosen. On success
 * the host activity closes; on failure the error message is shown.
 */
package com.bilibili.bangumi.ui.feedback;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bilibili.bangumi.api.review.ReviewMediaBase;
import com.bilibili.okretro.GeneralResponse;

import app.live.ui.ApiCall;
import app.live.ui.ApiCallback;
import app.live.ui.BaseFragment3;
import app.live.ui.R;
import app.live.ui.ServiceLocator;
import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The base of the series feedback pages: the user picks a kind of problem, writes what is wrong and sends it;
 * the page closes when the feedback is taken.
 */
public abstract class BaseBangumiFeedbackFragment extends BaseFragment3 {

    /** Told of the images the user picked for the feedback. */
    public interface ImageCallback {
        void onAddImage(java.util.ArrayList<com.bilibili.boxing.model.entity.impl.ImageMedia> images);

        void onImageRemoved(java.util.ArrayList<com.bilibili.boxing.model.entity.impl.ImageMedia> images, int position);

        void onImageClick(java.util.ArrayList<com.bilibili.boxing.model.entity.impl.ImageMedia> images, int position);
    }

    /** The feedback service. */
    @BaseUrl("https://api.bilibili.com")
    public interface FeedbackService {
        @FormUrlEncoded
        @POST("/x/feedback/add")
        ApiCall<GeneralResponse<Void>> add(@Field("content") String content, @Field("tag_id") int tagId,
                                           @Field("type") int typeId);
    }

    protected String[] feedbackTypes;
    /**
     * Holds the index of the chosen feedback type; -1 means none is chosen yet, and submit refuses
     * to send while it stays below zero.
     */
    protected int selectedIndex = -1;
    protected EditText contentInput;

    /**
     * Puts the media under the key "DATA" so a subclass's parseArguments can read it from the
     * fragment's arguments.
     */
    public static Bundle buildArguments(ReviewMediaBase media) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", media);
        return bundle;
    }

    protected abstract void parseArguments();

    protected abstract int getTypeId();

    @NonNull
    protected abstract String buildFeedbackContent();

    protected abstract String[] getFeedbackTypes();

    protected abstract int getTagId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are parsed in onCreate, before onViewCreated asks the subclass for its
        // feedback types, so those methods can rely on parsed state.
        parseArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bangumi_fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The types are read once per view creation; selectedIndex counts positions in this array.
        feedbackTypes = getFeedbackTypes();
        RadioGroup typesGroup = (RadioGroup) view.findViewById(R.id.feedback_types);
        for (int i = 0; i < feedbackTypes.length; i++) {
            RadioButton button = new RadioButton(view.getContext());
            // Each new button gets a fresh unique id, so no two types share an id inside the
            // RadioGroup.
            button.setId(View.generateViewId());
            button.setText(feedbackTypes[i]);
            // Copies the loop counter into a final local so each lambda records its own position;
            // tapping the third type sets selectedIndex to 2.
            final int index = i;
            button.setOnClickListener(v -> selectedIndex = index);
            typesGroup.addView(button);
        }
        contentInput = (EditText) view.findViewById(R.id.feedback_content);
        view.findViewById(R.id.feedback_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // With no type tapped, the user gets a toast and nothing is sent.
        if (selectedIndex < 0) {
            Toast.makeText(getContext(), R.string.bangumi_feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The content text, tag id and type id all come from the subclass at send time, so they
        // reflect its state when the button is pressed.
        ServiceLocator.create(FeedbackService.class).add(buildFeedbackContent(), getTagId(), getTypeId())
                .enqueue(new ApiCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        // The reply may arrive after the page is gone; this check keeps the toast
                        // and finish from running then.
                        if (activityDie()) {
                            return;
                        }
                        Toast.makeText(getContext(), R.string.bangumi_feedback_sent, Toast.LENGTH_SHORT).show();
                        // Closing the host activity ends the page once the server has taken the
                        // feedback.
                        getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the page stays open with its input kept, so the user can send
                        // again.
                        if (!activityDie()) {
                            Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
