/*
 * Shows failure toasts for comment top and bottom results. The context is held weakly, so a
 * pending request does not keep it alive. Success, a missing exception or a collected context
 * produce no toast. Code 12035 takes the comment-specific message path; every other code uses the
 * exception message or a generic fallback.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bilibili.api.BiliApiException;
import com.bilibili.app.comm.comment.widget.CommentLayout;

import java.lang.ref.WeakReference;

public class CommentErrorToaster implements CommentLayout.ActionCallback {
    WeakReference<Context> contextRef;

    public CommentErrorToaster(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Uses the exception's own message when it has one. An empty message falls back to one
     * resource for code 12035 and to another, with the code formatted into it, for other codes. A
     * null exception uses a third resource.
     */
    private void showCommentErrorToast(Context context, @Nullable BiliApiException exception) {
        String message = null;
        if (exception != null) {
            message = exception.getMessage();
            if (TextUtils.isEmpty(exception.getMessage())) {
                if (exception.mCode == 12035) {
                    message = context.getString(2131690411);
                } else {
                    message = context.getString(2131690419, String.valueOf(exception.mCode));
                }
            }
        } else {
            message = context.getString(2131690404);
        }
        ToastUtils.showToast(context.getApplicationContext(), message);
    }

    /**
     * Uses the exception message when it is non-empty; otherwise it shows a fixed resource string.
     */
    private void showErrorToast(Context context, @Nullable BiliApiException exception) {
        String message = null;
        if (exception != null) {
            message = exception.getMessage();
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(context.getApplicationContext(), message);
        } else {
            ToastUtils.showToast(context.getApplicationContext(), 2131690696);
        }
    }

    @Override
    public void onTopResult(boolean success, @Nullable BiliApiException exception) {
        // Returns early on success, on a null exception or when the context has been collected, so
        // only real failures produce a toast.
        if (contextRef.get() == null || exception == null || success) {
            return;
        }
        if (exception.mCode == 12035) {
            showCommentErrorToast(contextRef.get(), exception);
        } else {
            showErrorToast(contextRef.get(), exception);
        }
    }

    @Override
    public void onBottomResult(boolean success, BiliApiException exception) {
        // Follows the same checks and routing as onTopResult.
        if (contextRef.get() == null || exception == null || success) {
            return;
        }
        if (exception.mCode == 12035) {
            showCommentErrorToast(contextRef.get(), exception);
        } else {
            showErrorToast(contextRef.get(), exception);
        }
    }
}
