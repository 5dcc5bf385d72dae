/*
 * Builds the text of a feedback report for a bangumi page from a title and subtitle passed in the
 * fragment arguments, the feedback type picked from a string-array resource and the user's typed
 * input. parseArguments must have run before buildFeedbackContent for the title and subtitle to
 * appear, and selectedIndex, feedbackTypes and contentInput come from the base class.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bilibili.bangumi.ui.feedback.BaseBangumiFeedbackFragment;

public class BangumiFeedbackFragment extends BaseBangumiFeedbackFragment implements NamedPage {
    private static final String PAGE_NAME = "com.bilibili.bangumi.ui.feedback.BangumiFeedbackFragment";

    private String sourceTitle;
    private String sourceSubtitle;

    @Override
    public String _getName() {
        try {
            return PAGE_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void parseArguments() {
        Bundle args = getArguments();
        // With no arguments both fields stay null, and buildFeedbackContent then skips both title
        // lines.
        if (args == null) {
            return;
        }
        // The bundle keys come from StringDecoder, and a missing key leaves the field null.
        sourceTitle = args.getString(StringDecoder.decode(new byte[]{}));
        sourceSubtitle = args.getString(StringDecoder.decode(new byte[]{}));
    }

    @Override
    protected int getTypeId() {
        return -1;
    }

    @NonNull
    @Override
    protected String buildFeedbackContent() {
        // Each part after the fixed hint is appended only when present: title "A", no subtitle,
        // selectedIndex 1 and input "  x " give hint, title hint with A, feedbackTypes[1], content
        // hint, then "x".
        StringBuilder builder = new StringBuilder(getString(R.string.feedback_issue_title_hint));
        if (!TextUtils.isEmpty(sourceTitle)) {
            builder.append(getString(R.string.feedback_issue_title_content_hint, sourceTitle));
        }
        if (!TextUtils.isEmpty(sourceSubtitle)) {
            builder.append(getString(R.string.feedback_issue_sub_title_hint, sourceSubtitle));
        }
        // A negative selectedIndex means no type was picked, and a picked index must lie inside
        // feedbackTypes.
        if (selectedIndex > -1) {
            builder.append(feedbackTypes[selectedIndex]);
        }
        // Trimming first means whitespace-only input adds nothing, not even the content hint.
        String input = contentInput.getText().toString().trim();
        if (!TextUtils.isEmpty(input)) {
            builder.append(getString(R.string.feedback_issue_content_hint)).append(input);
        }

        return builder.toString();
    }

    @Override
    protected String[] getFeedbackTypes() {
        return getResources().getStringArray(R.array.bangumi_feedback_type_names);
    }

    @Override
    protected int getTagId() {
        return 162;
    }
}
