/*
 * A variant of the upload progress dialog with its own title, message and retry label, and a pink
 * retry button. It starts in the non-failed state and hides its cancel button whenever it is
 * marked failed.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class SingleActionDialog extends UploadProgressDialog {
    public SingleActionDialog(Context context) {
        super(context);
        failed = false;
    }

    @Override
    protected int getTitleResId() {
        return android.R.string.ok;
    }

    @Override
    protected void setFailed(boolean failed) {
        // The base class handles the failed-state change first; the cancel button is then shown or
        // hidden to match.
        super.setFailed(failed);
        cancelButton.setVisibility(failed ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getMessageResId() {
        return R.string.bili_ugc_processing;
    }

    @Override
    protected int getRetryResId() {
        return R.string.bili_ugc_wait;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retryButton.setTextColor(getContext().getResources().getColor(R.color.pink));
    }
}
