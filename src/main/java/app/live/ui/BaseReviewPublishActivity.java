/*
 * Base screen for writing or editing a review. Subclasses supply the rating, data binding, draft
 * saving and submission. This class builds the exit dialog in onCreate and, in onPostCreate,
 * restores the ReviewPublishInfo and flags from saved state or intent extras, creates the
 * presenter and wires the submit button. onBackPressed and the submit click both read publishInfo,
 * which is only assigned in onPostCreate. The presenter created there is closed in onDestroy.
 */
package app.live.ui;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.bangumi.api.review.ReviewMediaDetail;
import com.bilibili.bangumi.api.review.ReviewPublishInfo;
import com.bilibili.bangumi.api.review.SimpleRating;
import com.bilibili.bangumi.api.review.UserReview;
import com.bilibili.bangumi.widget.ratingbar.ReviewRatingBar;
import com.bonree.agent.android.harvest.crash.CrashTrail;

public abstract class BaseReviewPublishActivity extends BaseToolbarActivity {

    protected EditText contentInput;
    protected TextView submitButton;
    protected ReviewRatingBar ratingBar;
    protected ActionDialog.ActionListener ratingListener;
    public ReviewCache presenter;
    public LoadingDialog3 toolbarHelper;
    public ReviewPublishInfo publishInfo;
    /**
     * True when the review passed in is marked toBeEdit; on recreation it is read back from saved
     * state instead.
     */
    public boolean isEditing = false;
    public boolean submitted;
    /**
     * Together with publishInfo.toBeEdit, this flag decides whether the back key opens the exit
     * dialog instead of leaving.
     */
    public boolean hasChanged = false;
    protected BaseDialog exitDialog;

    public abstract void setRating(int rating);

    public abstract void bindData();

    public abstract void saveDraft();

    public abstract void submit();

    /**
     * Creates the info when it is null and fills each null link the activity later reads
     * (userReview, its voterRating, mediaInfo), so a chain like userReview.voterRating.score
     * cannot meet a null. A non-null argument is filled in place and returned as the same object.
     */
    protected ReviewPublishInfo fillDefaults(ReviewPublishInfo data) {
        if (data == null) {
            data = new ReviewPublishInfo();
        }
        if (data.userReview == null) {
            data.userReview = new UserReview();
        }
        if (data.userReview.voterRating == null) {
            data.userReview.voterRating = new SimpleRating();
        }
        if (data.mediaInfo == null) {
            data.mediaInfo = new ReviewMediaDetail();
        }
        return data;
    }

    @Override
    public void applyStatusBarColor() {
        DisplayUtils2.applyStatusBar(this);
        DisplayUtils2.applyStatusBar(this, getToolbar());
        DisplayUtils2.resetStatusBar(this);
    }

    @Override
    public void onBackPressed() {
        // Only a changed review that is not being edited prompts; editing an existing review, or
        // making no changes, leaves at once.
        if (hasChanged && !publishInfo.toBeEdit) {
            exitDialog.show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both buttons close the screen: the positive one saves a draft first, the negative one
        // finishes without saving.
        exitDialog = new BaseDialog.AlertDialogBuilder(this, R.style.Theme_Custom_AlertDialog_Dark)
                .setTitle(R.string.review_publish_save_draft_alert)
                .setPositiveButton(R.string.review_publish_save_draft, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        saveDraft();
                        finish();
                    }
                }).setNegativeButton(R.string.review_publish_submit_review, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        finish();
                    }
                }).create();

        toolbarHelper = new LoadingDialog3(this);
        toolbarHelper.setMode(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.close();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreation restores the info and both flags from the bundle written in
            // onSaveInstanceState.
            publishInfo = savedInstanceState.getParcelable(StringDecoder.decode(new byte[]{}));
            isEditing = savedInstanceState.getBoolean(StringDecoder.decode(new byte[]{}));
            hasChanged = savedInstanceState.getBoolean(StringDecoder.decode(new byte[]{}));
        } else {
            // On a fresh start the info comes from the intent extras, and isEditing stays false
            // when none was passed.
            publishInfo = getIntent().getExtras().getParcelable(StringDecoder.decode(new byte[]{}));
            isEditing = publishInfo != null && publishInfo.toBeEdit;
        }
        presenter = new ReviewCache(this);
        // The rating is reset to 0 through the subclass before the toolbar is styled and the
        // submit button is wired.
        setRating(0);
        ensureToolbar();
        initNavigationClick();
        Drawable drawable = ColorUtils3.tint(getToolbar().getNavigationIcon(), getResources().getColor(R.color.bangumi_colorPrimary));
        getToolbar().setTitleTextColor(getResources().getColor(R.color.bangumi_colorPrimary));
        getToolbar().setNavigationIcon(drawable);
        getSupportActionBar().setElevation(0.0f);
        // View.setElevation only exists from API 21, so the app bar shadow is removed only there;
        // the action bar elevation above is set on every release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BangumiUtils.findActivityView(this, R.id.appbar)
                    .setElevation(0);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, BaseReviewPublishActivity.class);
                // A score of 10 or more with no coin cost opens the ActionDialog with
                // ratingListener instead of submitting. For example, score 10 with hasCoinCost
                // false shows the dialog, while score 8 submits directly.
                if (!publishInfo.userReview.hasCoinCost && publishInfo.userReview.voterRating.score >= 10) {
                    ActionDialog actionDialog = new ActionDialog(BaseReviewPublishActivity.this, ratingListener);
                    actionDialog.show();
                } else {
                    submit();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written when no info is loaded, so a later onPostCreate reads back a null
        // publishInfo and false flags.
        if (publishInfo != null) {
            outState.putParcelable(StringDecoder.decode(new byte[]{}), publishInfo);
            outState.putBoolean(StringDecoder.decode(new byte[]{}), isEditing);
            outState.putBoolean(StringDecoder.decode(new byte[]{}), hasChanged);
        }
    }

}
