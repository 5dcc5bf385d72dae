/*
 * A fragment holds the comment composer's logic: it keeps drafts, checks input and posts comments
 * through a nested CommentSendFragment that is added without a view. The attached
 * BaseCommentInputView calls onSend, which checks the forbidden flag, the mention target, the
 * length and the login state. postComment then passes the request to CommentSendFragment together
 * with a CommentSendCallback. That callback clears the in-flight flag, then builds a local
 * BiliComment for listeners, drives the captcha dialog, or shows an error toast or login dialog.
 * Drafts are read in attachInputView and setTargetIds and written in onStop, and draftStore exists
 * only after onCreate, so onCreate must run before attachInputView.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.inputmethod.InputMethodManager;

import com.bilibili.api.BiliApiException;
import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.app.live.core.api.CommentAddResult;
import com.bilibili.lib.account.model.VipExtraUserInfo;
import com.bilibili.okretro.GeneralResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Input comment content
 */
public class CommentInputFragment2 extends BaseNonUIFragment implements BaseCommentInputView.SendCallback {

    public static final String TAG = StringDecoder.decode(new byte[]{});

    public static String getTagName() {
        return StringDecoder.decode(new byte[]{});
    }

    /**
     * Created lazily by postComment. Its initialized flag works as the in-flight guard:
     * sendComment sets it, and both callback paths clear it.
     */
    private CommentSendFragment sendFragment;
    /**
     * Created once in initCaptchaDialog and reused for every send. The callback shows it when the
     * server answers 12015 and asks for a captcha.
     */
    private CommentCaptchaFragment2 captchaDialog;

    /**
     * Opened in onCreate and closed in onDestroy. Drafts are keyed by the triple (oid, type,
     * rpId).
     */
    private CommentDbHelper draftStore;

    /**
     * Read from the arguments in onCreate. setTargetIds can replace oid and rpId later, but type
     * is set only there.
     */
    private long oid;
    private long rpId;
    private int type;
    /**
     * Holds the trimmed text of the last send so that sendDraft can post it again with a captcha.
     */
    private String pendingText;
    /**
     * Set by onSend, from the mention span or else rpId, and reused by sendDraft on a captcha
     * retry.
     */
    private long replyToId;
    private int sourceType;

    private BaseCommentInputView inputView;
    /**
     * onSend checks this flag before anything else; while it is true, no request is made.
     */
    private boolean forbidden;
    @StringRes
    private int forbiddenMessageId = R.string.comment_err_not_allowed;
    /**
     * Null until the first addListener call. Duplicates are kept, and listeners are notified in
     * the order they were added.
     */
    private List<OnCommentAddedListener> listeners;

    /**
     * Returns the first MentionSpan in the array from getSpans over the whole text, or null.
     * insertReplyMention removes an existing span before adding one, so it keeps at most one.
     */
    static MentionSpan findMentionSpan(Editable content) {
        MentionSpan[] mentionSpans = content.getSpans(0, content.length(), MentionSpan.class);
        return mentionSpans.length > 0 ? mentionSpans[0] : null;
    }

    /**
     * Stores oid, type and rootId under the keys that onCreate reads them back from. onCreate
     * needs these arguments to be present.
     */
    public static CommentInputFragment2 newInstance(long oid, int type, long rootId) {
        CommentInputFragment2 fragment = new CommentInputFragment2();
        Bundle args = new Bundle();
        args.putLong("", oid);
        args.putInt("type", type);
        args.putLong("rpid", rootId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from the captcha dialog's positive button. It resends the pending text to replyToId,
     * with the entered captcha as the third argument.
     */
    private void sendDraft(String num) {
        postComment(replyToId, pendingText, num);
    }

    public interface OnCommentAddedListener {
        /**
         * parentId is the targetId captured by CommentSendCallback, which is the parentId that was
         * passed to postComment.
         */
        void onCommentAdded(BiliComment comment, long parentId);
    }

    /**
     * Fragment that does the actual comment sending.
     */
    public static class CommentSendFragment extends CommentLoaderFragment2 {
        private static final String fragmentTag2 = StringDecoder.decode(new byte[]{});
        /**
         * Shown by getOrCreate each time it is called, and dismissed by both callback paths.
         */
        private LoadingDialog3 progressDialog;

        /**
         * Finds the fragment by its tag, or adds a new one with no container.
         * commitAllowingStateLoss lets the add go through even after state has been saved.
         */
        public static CommentSendFragment getOrCreate(FragmentActivity activity) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            CommentSendFragment fragment = (CommentSendFragment) fragmentManager.findFragmentByTag(StringDecoder.decode(new byte[]{}));
            if (fragment == null) {
                fragment = new CommentSendFragment();
                fragmentManager.beginTransaction()
                        .add(fragment, StringDecoder.decode(new byte[]{}))
                        .commitAllowingStateLoss();
                // Runs the add at once, so the next findFragmentByTag finds this instance instead
                // of adding a second one.
                fragmentManager.executePendingTransactions();
            }
            fragment.progressDialog = LoadingDialog3.show(activity, null, StringDecoder.decode(new byte[]{}), true, false);
            return fragment;
        }

        public void sendComment(long oid, int type, final long replyId, final long rootId, final String content, String captcha, int sourceType, ApiCallback3<GeneralResponse<CommentAddResult>> callback) {
            // Marks a request as in flight before it starts. The callback must reset the flag, or
            // postComment will drop every later send.
            setInitialized(true);
            CommentRequests.sendComment2(
                    AccountManager.get(getApplicationContext()).getAccessKey(),
                    content, captcha, oid, type, replyId, rootId, null, sourceType,
                    callback);
        }
    }

    /**
     * Captures the text and target id when the request is sent, so handleSendSuccess uses this
     * request's values even if the fields change in the meantime.
     */
    class CommentSendCallback extends ApiCallback3<GeneralResponse<CommentAddResult>> {
        private String text;
        private long targetId;

        public CommentSendCallback(String text, long targetId) {
            this.text = text;
            this.targetId = targetId;
        }

        @Override
        public void onSuccess(GeneralResponse<CommentAddResult> response) {
            // The reset and the dismiss run before the early return below, so a detached fragment
            // does not leave the guard stuck.
            sendFragment.setInitialized(false);
            sendFragment.progressDialog.dismiss();

            if (getFragmentManager() == null || getActivity() == null || response == null) {
                return;
            }
            int code = response.code;
            if (code == 0) {
                handleSendSuccess(text, response, targetId);
            } else if (code == 12015 && response.data != null) {

                // A 12015 answer without need_captcha shows a toast and is then treated as a
                // success.
                if (!response.data.need_captcha) {
                    ToastUtils.showToast(getContext(),
                            StringDecoder.decode(new byte[]{}));
                    handleSendSuccess(text, response, targetId);
                    return;
                }

                // If the dialog is already showing, it is switched to its captcha-required state;
                // otherwise it is shown. Either way it then receives the captcha url from the
                // response.
                if (captchaDialog != null) {
                    if (captchaDialog.getDialog() != null && captchaDialog.getDialog().isShowing()) {
                        captchaDialog.showCaptchaRequired();
                        captchaDialog.updateComment(response.data.url);
                    } else {
                        captchaDialog.show(getFragmentManager(), StringDecoder.decode(new byte[]{}));
                        captchaDialog.updateComment(response.data.url);
                    }
                }
            } else {
                // All other codes
                onError(new BiliApiException(code, response.message));
            }
        }

        /**
         * onSuccess also routes nonzero codes here, after it has already run the same reset and
         * dismiss, so on that path they run a second time.
         */
        @Override
        public void onError(Throwable t) {
            sendFragment.setInitialized(false);
            sendFragment.progressDialog.dismiss();

            Context context = getActivity();

            if (t instanceof BiliApiException) {
                BiliApiException e = (BiliApiException) t;

                int code = e.mCode;
                String message = e.getMessage();
                // -2 acts as a marker meaning "show the server message as it is", since the mapper
                // returns only R.string ids. For example, code 12007 with an empty message gives
                // comment_err_same_content, formatted with 12007.
                @StringRes int msgId = !TextUtils.isEmpty(message) ? -2 : CommentErrorMapper.toMessageRes(code);

                // Refresh captcha code if possible
                if (captchaDialog != null && captchaDialog.getDialog() != null && captchaDialog.getDialog().isShowing()) {
                    // Any API error while the captcha dialog is visible expires the current
                    // captcha, so the next attempt needs a new one.
                    captchaDialog.onCaptchaExpired();
                }

                if (msgId == CommentErrorMapper.defaultMessageRes) {
                    showLoginDialog();
                } else if (msgId == -2) {
                    ToastUtils.showToast(context, message);
                } else {
                    ToastUtils.showToast(context, context.getString(msgId, code));
                }
            } else {
                // Any Throwable other than BiliApiException gets a fixed toast, and a visible
                // captcha dialog is switched to its load-error state.
                ToastUtils.showToast(context,
                        StringDecoder.decode(new byte[]{}));
                if (captchaDialog != null && captchaDialog.getDialog() != null && captchaDialog.getDialog().isShowing()) {
                    captchaDialog.showLoadError();
                }
            }
        }

        @Override
        public boolean shouldAbort() {
            // Returns true once the fragment is no longer attached to an activity.
            return getActivity() == null;
        }
    }

    /**
     * Check the text for constraints.
     *
     * @return false if the text failed any check.
     */
    private boolean isLengthValid(@NonNull Editable text,
                                  int mentionLength) {
        // The raw length is checked before trimming. Whitespace-only text passes here and is
        // caught by the trimmed check in onSend.
        if (text.length() == 0) {
            ToastUtils.showToast(getApplicationContext(), R.string.comment_empty_tip2);
            return false;
        }

        // The mention prefix does not count towards the length limit.
        if (text.length() - mentionLength >= 1000) {
            // Example: 1010 characters with a mention ending at 15 counts as 995 and passes. 1000
            // characters with no mention fail.
            ToastUtils.showToast(getApplicationContext(), R.string.comment_too_long_tip2);
            return false;
        }
        return true;
    }

    private void handleSendSuccess(String text, GeneralResponse<CommentAddResult> response, long targetId) {
        // The captcha dialog is dismissed first, even when the early return below then skips the
        // rest.
        dismissCaptchaDialog();

        Activity activity = getActivity();
        if (activity == null || response == null || response.data == null) {
            return;
        }

        // Clearing the input and deleting the draft stops saveDraft or a later attachInputView
        // from bringing back the text that was just posted.
        inputView.setText("");
        draftStore.deleteText(oid, type, rpId);

        // Builds a local comment from the account info and the response, so listeners can show it
        // without reloading.
        BiliComment comment = new BiliComment();
        comment.mMember = new BiliComment.Member();
        UserInfo info = AccountManager.get(getApplicationContext()).getAccountInfo();
        String gender = "0";
        if (info != null) {
            if ("1".equals(gender)) {
                gender = "";
            } else if ("2".equals(gender)) {
                gender = "";
            }

            comment.mMember.mLevelInfo = info.levelInfo;
            comment.mMember.mFace = info.face;
            comment.mMember.mNick = info.name;
            comment.mMid = info.mid;
            VipStatus vipStatus = info.vipInfo;
            if (vipStatus != null) {
                VipExtraUserInfo vipExtraUserInfo = new VipExtraUserInfo();
                vipExtraUserInfo.vipType = vipStatus.type;
                vipExtraUserInfo.vipStatus = vipStatus.status;
                vipExtraUserInfo.vipDueDate = vipStatus.dueDate;
                comment.mMember.vipInfo = vipExtraUserInfo;
            }
        }

        comment.mMember.mGender = gender;
        comment.mContent = new BiliComment.Content();
        comment.mContent.mMsg = CommentTextFormatter.format(getActivity(), text);
        comment.mOid = oid;
        comment.mType = type;
        // A returned rpid of 0 is stored as -1.
        comment.mRpId = (response.data.rpid == 0) ? -1 : response.data.rpid;
        // Stores whole seconds: the millisecond clock divided by 1000.
        comment.mPubTimeMs = System.currentTimeMillis() / 1000;
        comment.isPending = response.data.is_pending;

        String message;
        if (comment.isPending) {
            message = StringDecoder.decode(new byte[]{});
        } else {
            message = activity.getString(R.string.comment_pub_success);
        }
        ToastUtils.showToast(activity, message);

        FocusTracker.clearFocus(inputView);

        if (listeners != null && !listeners.isEmpty()) {
            for (OnCommentAddedListener listener : listeners) {
                listener.onCommentAdded(comment, targetId);
            }
        }
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setReplyToId(long rpId) {
        this.replyToId = rpId;
    }

    public void setTargetIds(long oid, long rootId) {
        setTargetIds(oid, rootId, false);
    }

    /**
     * The draft lookup uses the new oid and rpId with the current type. It replaces the input only
     * when a view is attached and the draft is not empty, and the old draft is not saved first.
     */
    public void setTargetIds(long oid, long rootId, boolean lookupDraft) {
        this.oid = oid;
        this.rpId = rootId;

        if (lookupDraft && inputView != null) {
            String input = draftStore.getText(this.oid, this.type, this.rpId);
            if (!TextUtils.isEmpty(input)) {
                inputView.setText(input);
            }
        }
    }

    public void sendReply(long parentId, String text) {
        postComment(parentId, text, null);
    }

    /**
     * Sends are dropped silently while one is in flight or when oid is not positive. this.rpId and
     * parentId are passed, in that order, after oid and type.
     */
    public void postComment(long parentId, String text, String captcha) {
        if (sendFragment == null) {
            sendFragment = CommentSendFragment.getOrCreate(getActivity());
        }
        if (sendFragment.isInitialized() || oid <= 0) return;

        sendFragment.sendComment(oid, type, this.rpId, parentId, text, captcha, sourceType, new CommentSendCallback(text, parentId));
    }

    public void addListener(OnCommentAddedListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Attach input view.
     *
     * @param inputView input view
     */
    public void attachInputView(BaseCommentInputView inputView) {
        // Registering this as the SendCallback routes the view's send action to onSend. The draft
        // lookup needs draftStore, so it must come after onCreate.
        this.inputView = inputView;
        this.inputView.setActivity(getActivity());
        this.inputView.setSendCallback(this);

        String text = draftStore.getText(oid, type, rpId);
        if (!TextUtils.isEmpty(text)) {
            this.inputView.setText(text);
        }
    }

    /**
     * If the input fragment is opened by clicking on a reply, we need to use {@code @xxx} to indicate this.
     *
     * @param comment normally the root reply comment where the user is intending to reply to.
     */
    public void insertReplyMention(BiliComment comment) {
        // Any existing mention is removed first. A new one is added only for a different reply id,
        // so a second call with the same comment removes the mention, and a null comment just
        // clears it. For example, with a mention for rpId 5 present, rpId 5 removes it and rpId 7
        // replaces it.
        if (inputView != null) {
            Editable content = inputView.getText();
            MentionSpan mentionSpan = findMentionSpan(content);
            if (mentionSpan != null) {
                content.delete(content.getSpanStart(mentionSpan), content.getSpanEnd(mentionSpan));
            }
            if (comment != null && (mentionSpan == null || mentionSpan.replyId != comment.mRpId)) {
                final String mention = getString(R.string.comment_mention, comment.mMember.mNick);
                content.insert(0, mention);
                mentionSpan = new MentionSpan(getActivity());
                mentionSpan.replyId = comment.mRpId;
                // Exclusive bounds keep text typed at either edge out of the span, so the span
                // covers only the mention.
                content.setSpan(mentionSpan, 0, mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputView.focusInput();
            }
        }
    }

    public void setForbidden(boolean forbidden, @StringRes int messageId) {
        this.forbidden = forbidden;
        this.forbiddenMessageId = messageId;
    }

    /**
     * Return the saved draft text.
     */
    public String getDraftText() {
        // Returns an empty string if it is called before onCreate has created the store.
        if (draftStore != null) {
            return draftStore.getText(oid, type, rpId);
        }
        return "";
    }

    @Override
    public void onSend(Editable content) {
        if (forbidden) {
            Activity activity = getActivity();
            if (activity != null) {
                ToastUtils.showToast(activity.getApplicationContext(), forbiddenMessageId);
            }
            return;
        }

        // The mention is always inserted at index 0, so its span end equals its length. That
        // length is left out of the length check, but the mention text stays in pendingText.
        long replyToId = rpId;
        int mentionLength = 0;
        MentionSpan mentionSpan = findMentionSpan(content);
        if (mentionSpan != null) {
            replyToId = mentionSpan.replyId;
            mentionLength = content.getSpanEnd(mentionSpan);
        }
        setReplyToId(replyToId);

        if (!isLengthValid(content, mentionLength)) {
            return;
        }
        pendingText = content.toString().trim();
        if (TextUtils.isEmpty(pendingText)) {
            ToastUtils.showToast(getApplicationContext(), R.string.comment_empty_tip2);
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            // A user who is not logged in gets a toast and the notice page, and nothing is sent.
            if (!AccountManager.get(activity).isLoggedIn()) {
                ToastUtils.showToast(activity.getApplicationContext(), R.string.ip_login);
                CommentRouter.openNotice(activity);
                return;
            }

            sendReply(replyToId, pendingText);
        }
    }

    public void saveDraft() {
        if (inputView == null || oid <= 0) {
            return;
        }
        Editable content = inputView.getText();
        MentionSpan mentionSpan = findMentionSpan(content);
        // The mention is deleted from the live Editable, so it disappears from the input view too,
        // not only from the stored draft.
        if (mentionSpan != null) {
            content.delete(content.getSpanStart(mentionSpan), content.getSpanEnd(mentionSpan));
        }
        // The text is saved even when it is empty, which overwrites any earlier draft for this
        // key.
        draftStore.saveText(oid, type, rpId, content.toString());
    }

    /**
     * Use this to handle on back pressed events.
     *
     * @return True if the event is consumed.
     */
    public boolean isInputVisible() {
        // Returns true only when a view is attached and its dismissPanel call returns true.
        return inputView != null && inputView.dismissPanel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as with a fragment built without newInstance, args is null and the
        // reads below throw a NullPointerException.
        Bundle args = getArguments();
        oid = args.getLong("");
        rpId = args.getLong("rpid");
        type = args.getInt("type");

        draftStore = new CommentDbHelper(getActivity());
        initCaptchaDialog();
    }

    private void initCaptchaDialog() {
        if (captchaDialog == null) {
            captchaDialog = new CommentCaptchaFragment2();
            captchaDialog.setClickListener(new BaseCaptchaInputFragment.CaptchaClickListener() {
                @Override
                public void onClick(BaseCaptchaInputFragment fragment, int which) {
                    // A positive click with empty input does nothing. With input, it hides the
                    // keyboard, marks the dialog as submitting and resends the pending text with
                    // that input.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        final String inputResult = fragment.getInputText();
                        if (!TextUtils.isEmpty(inputResult)) {
                            // dismiss keyboard
                            KeyboardUtils.hideSoftInput(getContext(), fragment.getView(), InputMethodManager.HIDE_NOT_ALWAYS);
                            fragment.showSubmitting();
                            sendDraft(inputResult);
                        }
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        fragment.dismissAllowingStateLoss();
                    } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                        captchaDialog.reloadCaptcha();
                    }
                }
            });
        }
    }

    private void dismissCaptchaDialog() {
        if (captchaDialog != null && captchaDialog.getDialog() != null && captchaDialog.getDialog().isShowing()) {
            captchaDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The store is closed here; the fragment does not use it after onDestroy.
        draftStore.close();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        if (inputView != null) {
            // The panel is hidden before the draft is saved, and saveDraft removes the mention
            // first.
            inputView.hidePanel();
        }
        saveDraft();
        super.onStop();
    }

    private void showLoginDialog() {
        String info = StringDecoder.decode(new byte[]{});
        new AlertDialogBuilder(getActivity()).setMessage(info)
                .setNegativeButton("", null)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button logs the click, reports a page view and then cancels
                        // the dialog.
                        ClickTracker.onClick(dialog, which);
                        CommentRouter2.reportPageView(getApplicationContext());
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    /**
     * Paint the @ mentions.
     */
    static class MentionSpan extends ReplacementSpan {
        final Context context;
        /**
         * A copy of the first Paint passed to draw, kept so the text color can be restored after
         * the background is painted.
         */
        Paint cachedPaint;
        long replyId;

        public MentionSpan(Context context) {
            this.context = context;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            if (cachedPaint == null) {
                cachedPaint = new Paint(paint);
            }
            int width = getSize(paint, text, start, end - 1, null);
            // Paints the background rectangle in the theme's secondary color, then draws the text
            // in the saved color.
            paint.setColor(ColorUtils3.getThemeColor(context, R.color.theme_color_secondary));
            canvas.drawRect(x, top, width, bottom, paint);
            paint.setColor(cachedPaint.getColor());
            canvas.drawText(text, start, end, x, y, paint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Rect rect = new Rect();
            paint.getTextBounds(text.toString(), start, end, rect);
            return rect.right;
        }
    }
}
