/*
 * Screen where the user picks a reason to appeal a review and submits it. onActivityCreated reads
 * the review and an origin value from the arguments, and finishes the activity when the review is
 * null or has type 0. onViewCreated builds a three-column grid with three option sections, an
 * extra "other" option and a free-text input. It enables the submit button only while the adapter
 * reports a valid selection. submit sends the chosen id, plus the typed text when that id is 0,
 * and shows a progress dialog while waiting. A zero response code closes the activity; anything
 * else shows an error toast.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliApiException;
import com.bilibili.bangumi.api.review.UserReview;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.android.log.BLog;

public class ReviewCommentAppealFragment extends BaseFragment3 implements NamedPage {
    private RecyclerView recyclerView;
    private Button submitButton;
    private ReviewSectionAdapter adapter;

    private UserReview review;
    private int from;

    private static final String NAME = "com.bilibili.bangumi.ui.review.ReviewCommentAppealFragment";

    /**
     * Blocks repeat submits while a request is in flight. Both onSuccess and onError clear it, so
     * each request ends with submitting false.
     */
    private boolean submitting = false;
    /**
     * Created in onViewCreated, so submit depends on the view having been set up.
     */
    protected LoadingDialog3 progressDialog;


    @Override
    public String _getName() {
        try {
            return NAME;
        } catch (Exception e) {
            return null;
        }
    }

    private void submit() {
        if (submitting) return;
        int selectedId = adapter.getSelectedId();
        String message = "";
        // Only selection id 0 carries free text. Every other id sends an empty message.
        if (selectedId == 0) {
            message = adapter.getOtherText();
        }
        submitting = true;

        progressDialog.setMessage(getString(R.string.review_messageposting));
        progressDialog.show();

        // The lowest bit of reviewType picks the type sent. reviewType 3 (bit set) sends 2, and
        // reviewType 2 (bit clear) sends 1.
        int type = (review.reviewType & 1) == 1 ? 2 : 1;
        RankingApi.submitAppeal(review, from, type, selectedId, message, new ApiCallback3<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                submitting = false;
                progressDialog.dismiss();
                try {
                    // Response code 0 shows the success toast and closes the activity. Any other
                    // code goes to onError as an API exception carrying that code and a message
                    // string from the response.
                    if (data.getInteger("code").intValue() == 0) {
                        ToastUtils.showToast(getContext(), R.string.review_appeal_toast);
                        getActivity().finish();
                    } else {
                        onError(new BiliApiException(data.getInteger("code").intValue(),
                                data.getString(StringDecoder.decode(new byte[]{}))));
                    }
                } catch (JSONException e) {
                    // A response that fails to parse is reported with a null throwable, so only
                    // handleApiError or the generic network-error toast can deal with it.
                    onError(null);
                }
            }

            // Shared failure path: it re-enables submitting and hides progress. handleApiError
            // gets the first chance. Next comes the throwable's own message if it has one, and the
            // generic network-error toast is the last resort.
            public void onError(Throwable t) {
                submitting = false;
                progressDialog.dismiss();
                if (BangumiUtils.handleApiError(getContext(), t)) {
                    // already handled
                } else if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                    ToastUtils.showToast(getContext(), t.getMessage());
                } else {
                    ToastUtils.showToast(getContext(), R.string.bangumi_network_error);
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        review = getArguments().getParcelable(StringDecoder.decode(new byte[]{}));
        from = getArguments().getInt(StringDecoder.decode(new byte[]{}));

        if (review == null || review.reviewType == 0) {
            BLog.e(StringDecoder.decode(new byte[]{}));
            getActivity().finish();
        }

        // Resize mode shrinks the layout when the keyboard opens instead of letting the keyboard
        // cover the bottom of the screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getActivity().setTitle(getString(R.string.review_submit_appeal));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bangumi_fragment_comment_appeal, container, false);
        recyclerView = (RecyclerView) BangumiUtils.findChildView(view, R.id.recycler_view);
        submitButton = (Button) BangumiUtils.findChildView(view, R.id.submit);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ReviewSectionAdapter();
        GridLayoutManager linearLayoutManager = new GridLayoutManager(view.getContext(), 3);
        // View types 1 and 3 take all three spans, the full width. Every other item takes one
        // span, so three options share a row.
        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int type = adapter.getItemViewType(position);
                if (type == 1 || type == 3) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        progressDialog = new LoadingDialog3(getActivity());
        progressDialog.setType(0);

        // Title rows get 24 start, 16 top and 10 bottom spacing from dimens. The option rows below
        // get 24 start and 16 bottom.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(getResources().getDimensionPixelSize(R.dimen.bangumi_space_24), getResources().getDimensionPixelSize(R.dimen.bangumi_space_16), 0, getResources().getDimensionPixelSize(R.dimen.bangumi_space_10));
        adapter.setTitleLayoutParams(params);

        params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(getResources().getDimensionPixelSize(R.dimen.bangumi_space_24), 0, 0, getResources().getDimensionPixelSize(R.dimen.bangumi_space_16));
        adapter.setOptionLayoutParams(params);

        // 1.5 times the item-space dimension, truncated to int: 10 px gives 15 and 11 px gives 16
        // (16.5 truncated).
        adapter.setTopMargin((int)(1.5 * getResources().getDimensionPixelSize(R.dimen.bangumi_appeal_item_space)));

        adapter.setTitleTextSize(13.0F);

        adapter.setOptionTextSize(14.0F);

        String title = view.getResources().getString(R.string.review_appeal_reality);
        List<String> realityOptions = Arrays.asList(view.getResources().getStringArray(R.array.review_appeal_reality));
        List<ReviewSectionAdapter.Option> options = new ArrayList<>();
        // Each string-array entry is split on "-" and the pieces go to Option. An entry with no
        // dash yields a one-element array.
        for (String option: realityOptions) {
            options.add(new ReviewSectionAdapter.Option(option.split("-")));
        }
        adapter.addSection(title, options);

        title = view.getResources().getString(R.string.review_appeal_inte);
        List<String> inteOptions = Arrays.asList(view.getResources().getStringArray(R.array.review_appeal_inte));
        options = new ArrayList<>();
        for (String option: inteOptions) {
            options.add(new ReviewSectionAdapter.Option(option.split("-")));
        }
        adapter.addSection(title, options);

        title = view.getResources().getString(R.string.review_appeal_reason);
        List<String> resonOptions = Arrays.asList(view.getResources().getStringArray(R.array.review_appeal_reason));
        options = new ArrayList<>();
        for (String option: resonOptions) {
            options.add(new ReviewSectionAdapter.Option(option.split("-")));
        }
        adapter.addSection(title, options);

        // The extra option is built from a single resource string with the same "-" split as the
        // sections.
        adapter.setOtherOption(true, new ReviewSectionAdapter.Option(getString(R.string.review_appeal_other).split("-")));

        // The input row is 90 dp tall, converted to pixels, for example 270 px at density 3.
        int extraSpace = BangumiUtils.dpToPx(getContext(), 90.0F);

        params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, extraSpace);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.bangumi_space_10);
        adapter.setInputLayoutParams(params);

        // The adapter reports validity on every selection change, and the submit button follows it
        // directly.
        adapter.setSelectionListener(new ReviewSectionAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean valid) {
                submitButton.setEnabled(valid);
            }
        });
        // One full refresh after every section and layout setting is in place, so the grid renders
        // the complete content.
        adapter.notifyDataSetChanged();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ReviewCommentAppealFragment.class);
                submit();
            }
        });

        // Reports the value found under the "FROM" argument key.
        ReviewReporter.MediaSender.sendSelect(getArguments().getInt("FROM"));
    }
}
