/*
 * Drives sending a comment or reply from a bound input bar. onSend reads the text and uses a
 * leading ReplyTagSpan to pick the parent reply id, then checks length and login before
 * submitComment hands the request to a CommentSendLoader fragment shared through the activity's
 * FragmentManager. CommentAddCallback receives the result. It either shows the captcha dialog,
 * whose answer re-enters through sendComment with the stored pendingMessage and parentRpId, or
 * builds a local BiliComment and passes it to each registered OnReplyAddedListener. Drafts are
 * keyed by oid, type and rpId in a CaptchaCacheHelper that is opened in onCreate, saved to in
 * onStop and closed in onDestroy, so bindInputView must come after onCreate.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.bilibili.api.BiliApiException;
import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.app.live.core.api.CommentAddResult;
import com.bilibili.lib.account.model.VipExtraUserInfo;
import com.bilibili.okretro.GeneralResponse;

import java.util.ArrayList;
import java.util.List;

public class CommentInputFragment  extends BaseNonUIFragment implements BaseInputBar.SendCallback{

    public static final String FRAGMENT_TAG = StringDecoder.decode(new byte[]{});
    /**
     * Receives the locally built comment after a successful send; source is the parent id that
     * send used, which is rpId when the text had no reply tag.
     */
    public interface OnReplyAddedListener {
        void onReplyAdded(BiliComment comment, long source);
    }

    /**
     * Returns null when the text has no tag, which onSend treats as a comment to rpId itself;
     * insertReplyPrefix deletes any old tag before adding one, so normally there is at most one.
     */
    static ReplyTagSpan findReplySpan(Editable editable) {
        ReplyTagSpan[] spans = editable.getSpans(0, editable.length(), ReplyTagSpan.class);
        // return the first one only
        return spans.length > 0 ? spans[0] : null;
    }

    /**
     * The same keys are read back in onCreate; oid must be positive for submitComment and
     * saveDraft to do anything.
     */
    public static CommentInputFragment newInstance(int oid, int type, long rpId) {
        CommentInputFragment f = new CommentInputFragment();
        Bundle args = new Bundle();
        args.putInt("", oid);
        args.putInt("type", type);
        args.putLong("rpid", rpId);
        f.setArguments(args);
        return f;
    }

    /**
     * Returns null if nothing was added under getFragmentTag(); the cast throws ClassCastException
     * if another fragment type holds that tag.
     */
    public static CommentInputFragment find(FragmentManager fm) {
        return (CommentInputFragment)fm.findFragmentByTag(getFragmentTag());
    }

    public static String getFragmentTag() {
        return StringDecoder.decode(new byte[]{});
    }

    private int type;
    private int oid;
    /**
     * Reply root used both as part of the draft key and as the default parent in onSend; set by
     * newInstance, setTarget or restoreDraft.
     */
    private long rpId;
    /**
     * Parent chosen by the last onSend, kept so a captcha retry through sendComment goes to the
     * same parent.
     */
    private long parentRpId;
    /**
     * Trimmed text of the last onSend, resent with the captcha answer.
     */
    private String pendingMessage;
    /**
     * Obtained lazily on the first submit; its initialized flag marks a request in flight.
     */
    private CommentSendLoader loader;
    private BaseInputBar inputView;
    private CaptchaCacheHelper draftStore;
    private CommentCaptchaFragment captchaDialog;
    /**
     * Created on the first addListener; the same listener added twice is called twice.
     */
    private List<OnReplyAddedListener> listeners;
    private int sourceType;

    /**
     * Only the captcha dialog's confirm path calls this, so it depends on pendingMessage and
     * parentRpId left by the preceding onSend.
     */
    private void sendComment(String captcha) {
        this.submitComment(this.parentRpId, this.pendingMessage, captcha);
    }

    /**
     * Runs for code 0 and for code 12015 when no captcha is needed. If the fragment has no
     * activity or the response has no data, it only dismisses the captcha dialog.
     */
    private void onCommentSuccess(String message, GeneralResponse<CommentAddResult> response, long parent) {
        this.dismissCaptcha();
        Context ctx = this.getActivity();
        if (ctx != null && response != null && response.data != null) {
            // Clears the input and deletes the stored draft under the current oid/type/rpId key.
            this.inputView.setText("");

            this.draftStore.removeValue(this.oid, this.type, this.rpId);
            // Builds a local comment so listeners can show it at once; member fields come from the
            // logged-in account and stay unset when no user info is available.
            BiliComment comment = new BiliComment();
            comment.mMember = new BiliComment.Member();
            UserInfo accountInfo = AccountManager.getInstance(getApplicationContext()).getUserInfo();
            String gender = "0";
            if (accountInfo != null) {
                if ("1".equals(gender)) {
                    gender = "";
                } else if ("2".equals(gender)) {
                    gender = "";
                }

                comment.mMember.mLevelInfo = accountInfo.levelInfo;
                comment.mMember.mFace = accountInfo.face;
                comment.mMember.mNick = accountInfo.name;
                comment.mMid = accountInfo.mid;
                // VIP data is copied into a VipExtraUserInfo only when the account has vip info;
                // otherwise vipInfo stays unset.
                VipStatus vipStatus = accountInfo.vipInfo;
                if (vipStatus != null) {
                    VipExtraUserInfo infoVip = new VipExtraUserInfo();
                    infoVip.vipType = vipStatus.type;
                    infoVip.vipStatus = vipStatus.status;
                    infoVip.vipDueDate = vipStatus.dueDate;
                    comment.mMember.vipInfo = infoVip;
                }
            }

            comment.mMember.mGender = gender;
            comment.mContent = new BiliComment.Content();
            comment.mContent.mMsg = CommentTextFormatter.format(this.getActivity(), message);
            comment.mOid = this.oid;
            comment.mType = this.type;
            // A server rpid of 0 is stored as -1, so 0 becomes -1 while 42 stays 42.
            comment.mRpId = response.data.rpid == 0L ? -1L : response.data.rpid;
            // Holds whole seconds rather than milliseconds: 5,250 ms becomes 5.
            comment.mPubTimeMs = System.currentTimeMillis() / 1000L;
            comment.isPending = response.data.is_pending;
            // A pending comment gets a different toast text than a published one; a toast is shown
            // in both cases.
            String msg = comment.isPending ? StringDecoder.decode(new byte[]{}) : ctx.getString(2131691363);
            ToastUtils.show(ctx, msg);
            // Each listener receives the same BiliComment instance and the parent id captured by
            // the callback.
            if (this.listeners != null && !this.listeners.isEmpty()) {
                for (OnReplyAddedListener listener : this.listeners) {
                    listener.onReplyAdded(comment, parent);
                }
            }

        }
    }

    /**
     * offset is where the reply tag ends, so the 1000-character limit counts only what follows it.
     * For example, 1,005 characters with a 10-character tag gives 995 and passes, while 1,010 with
     * the same tag gives 1,000 and fails. The empty check uses the full length.
     */
    private boolean checkContent(@NonNull Editable text, int offset) {
        if (text.length() == 0) {
            ToastUtils.show(this.getApplicationContext(), 2131691342);
            return false;
        } else if (text.length() - offset >= 1000) {
            ToastUtils.show(this.getApplicationContext(), 2131691343);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Creates the dialog once per fragment instance; CommentAddCallback shows it only when the
     * server asks for a captcha.
     */
    private void initCaptchaDialog() {
        if (this.captchaDialog == null) {
            this.captchaDialog = new CommentCaptchaFragment();
            this.captchaDialog.setDialogClickListener(new CaptchaInputFragment.DialogClickListener() {
                @Override
                public void onClick(CaptchaInputFragment dialog, int which) {
                    // With which -1 the comment is resent with the entered captcha, and an empty
                    // entry is ignored while the dialog stays open. With which -2 the dialog
                    // closes without sending.
                    if (which == -1) {
                        String text = dialog.getInputText();
                        if (!TextUtils.isEmpty(text)) {
                            KeyboardUtils.hide(CommentInputFragment.this.getContext(), dialog.getView(), 2);
                            dialog.showSubmitError();
                            CommentInputFragment.this.sendComment(text);
                        }
                    } else if (which == -2) {
                        dialog.dismissAllowingStateLoss();
                    }

                }
            });
        }
    }

    /**
     * Dismisses only when the dialog is actually showing, so it does nothing after a send that
     * needed no captcha.
     */
    private void dismissCaptcha() {
        if (this.captchaDialog != null && this.captchaDialog.getDialog() != null && this.captchaDialog.getDialog().isShowing()) {
            this.captchaDialog.dismiss();
        }

    }

    /**
     * Shown from onError when the error maps to CommentErrorMapper.defaultMessageRes. Only the
     * negative button has a listener: it logs the click, opens CommentRouter.openMain and cancels
     * the dialog.
     */
    private void showLoginDialog() {
        String message = StringDecoder.decode(new byte[]{});
        (new AppAlertDialog.Builder(this.getActivity())).setMessage(message).setPositiveButton("", null).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClickTracker.onClick(dialog, which);
                CommentRouter.openMain(CommentInputFragment.this.getApplicationContext());
                dialog.cancel();
            }
        }).create().show();
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Changes the key without touching the input text, unlike restoreDraft with updateInput set.
     */
    public void setTarget(int oid, long rpId){
        restoreDraft(oid, rpId, false);
    }

    /**
     * Loaded text replaces the input only when updateInput is true, an input view is bound and the
     * stored draft is non-empty; an empty draft leaves the current text in place. type is not
     * changed and keeps its value from newInstance.
     */
    public void restoreDraft(int oid, long rpId, boolean updateInput) {
        this.oid = oid;
        this.rpId = rpId;
        if (updateInput && this.inputView != null) {
            String text = this.draftStore.loadValue(this.oid, this.type, this.rpId);
            if (!TextUtils.isEmpty(text)) {
                this.inputView.setText(text);
            }
        }

    }

    public void setParentRpId(long parentRpId) {
        this.parentRpId = parentRpId;
    }

    /**
     * Sends without a captcha; if the server then asks for one, the retry uses parentRpId and
     * pendingMessage instead of these arguments.
     */
    public void replyTo(long rpId, String message) {
        this.submitComment(rpId, message, null);
    }

    /**
     * Returns silently while an earlier request is still in flight or when oid is not positive, so
     * repeated taps send at most once. The callback captures reply and parent so the result is
     * matched to this request.
     */
    public void submitComment(long parent, String reply, String captcha) {
        // Obtained once per fragment instance; obtain also shows the progress dialog that
        // CommentAddCallback dismisses.
        if (this.loader == null) {
            this.loader = CommentInputFragment.CommentSendLoader.obtain(this.getActivity());
        }

        // sendAddRequest sets the flag, and both onSuccess and onError clear it, so it serves as
        // the in-flight guard.
        if (this.loader.isInitialized() || this.oid <= 0) {
            return;
        }

        this.loader.sendAddRequest(this.oid, this.type, this.rpId, parent, reply, captcha, sourceType, new CommentAddCallback(reply, parent));
    }

    public void addListener(OnReplyAddedListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }

        this.listeners.add(listener);
    }

    /**
     * Needs onCreate to have run, because the draft store is created there. Registering this
     * fragment as the send callback routes the bar's send action to onSend, and any stored
     * non-empty draft for the current key fills the bar.
     */
    public void bindInputView(BaseInputBar inputBar) {
        this.inputView = inputBar;
        this.inputView.setActivity(this.getActivity());
        this.inputView.setSendCallback(this);
        String text = this.draftStore.loadValue(this.oid, this.type, this.rpId);
        if (!TextUtils.isEmpty(text)) {
            this.inputView.setText(text);
        }

    }

    /**
     * Toggles the reply tag. An existing tag is always removed, and a new one is added only when
     * reply is non-null and its id differs from the removed tag's. Tagging comment 7 twice clears
     * it the second time, tagging 8 over 7 replaces it, and null just clears it.
     */
    public void insertReplyPrefix(BiliComment reply) {
        if (this.inputView != null) {
            Editable text = this.inputView.getText();
            ReplyTagSpan old = findReplySpan(text);
            if (old != null) {
                text.delete(text.getSpanStart(old), text.getSpanEnd(old));
            }

            if (reply != null && (old == null || old.replyRpId != reply.mRpId)) {
                // The prefix holds the member's nickname, and the span covers exactly that prefix
                // from index 0, which is where onSend's offset assumes it starts.
                String prefix = this.getString(2131691357, new Object[]{reply.mMember.mNick});
                text.insert(0, prefix);
                ReplyTagSpan span = new ReplyTagSpan(this.getActivity());
                span.replyRpId = reply.mRpId;
                text.setSpan(span, 0, prefix.length(), 33);
                this.inputView.focusAndShowKeyboard();
            }

        }
    }

    /**
     * Reads the stored draft, not the live input, so edits made since the last saveDraft are not
     * included.
     */
    public String getDraft() {
        return this.draftStore.loadValue(this.oid, this.type, this.rpId);
    }

    /**
     * The parent defaults to rpId; a reply tag overrides it with the tagged comment's id and moves
     * the length check past the tag. The message sent is the whole trimmed text, tag text
     * included. A logged-out user gets a toast and the notice page instead of a send, and a
     * detached fragment sends nothing.
     */
    @Override
    public void onSend(Editable text) {
        long parent = this.rpId;
        ReplyTagSpan span = findReplySpan(text);
        int offset = 0;
        if (span != null) {
            parent = span.replyRpId;
            offset = text.getSpanEnd(span);
        }

        // Stored before validation, so a later captcha retry uses this parent.
        this.setParentRpId(parent);
        if (this.checkContent(text, offset)) {
            this.pendingMessage = text.toString().trim();
            // Whitespace-only input passes checkContent because its length is non-zero, but it is
            // empty after trim, so it is rejected here.
            if (TextUtils.isEmpty(this.pendingMessage)) {
                ToastUtils.show(this.getApplicationContext(), 2131691342);
            } else {
                Activity ctx = this.getActivity();
                if (ctx != null) {
                    if (!AccountManager.getInstance(ctx).isLogin()) {
                        ToastUtils.show(ctx.getApplicationContext(), 2131691354);
                        CommentRouter.openNotice(ctx);
                    } else {
                        this.replyTo(parent, this.pendingMessage);
                    }
                }
            }
        }
    }

    /**
     * Deletes the reply tag from the live input before saving, so the stored draft holds only
     * typed text and the input loses its tag too. Nothing happens without a bound input or with a
     * non-positive oid.
     */
    public void saveDraft() {
        if (this.inputView != null && this.oid > 0) {
            Editable text = this.inputView.getText();
            ReplyTagSpan span = findReplySpan(text);
            if (span != null) {
                text.delete(text.getSpanStart(span), text.getSpanEnd(span));
            }

            this.draftStore.saveValue(this.oid, this.type, this.rpId, text.toString());
        }

    }

    public boolean isInputVisible() {
        return this.inputView != null && this.inputView.isPanelShown();
    }

    /**
     * getArguments must be non-null here, so the fragment has to be created through newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        this.oid = args.getInt("");
        this.rpId = args.getLong("rpid");
        this.type = args.getInt("type");
        this.draftStore = new CaptchaCacheHelper(this.getActivity());
        this.initCaptchaDialog();
    }

    /**
     * Closes the draft store; saveDraft already ran in onStop, which comes before onDestroy.
     */
    @Override
    public void onDestroy() {
        this.draftStore.close();
        super.onDestroy();
    }

    /**
     * Hides the panel and saves the draft on every stop, so the text survives leaving the screen.
     */
    @Override
    public void onStop() {
        if (this.inputView != null) {
            this.inputView.hidePanelView();
        }

        this.saveDraft();
        super.onStop();
    }


    /**
     * Marks the reply prefix in the input and carries the replied-to comment id; it is drawn as a
     * themed background behind the prefix text.
     */
    static class ReplyTagSpan extends ReplacementSpan {
        final Context context;
        long replyRpId;
        Paint cachedPaint;

        public ReplyTagSpan(Context context) {
            this.context = context;
        }

        /**
         * cachedPaint keeps a copy of the first paint passed in, so the text color can be restored
         * after the background color is applied to the same paint.
         */
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            if (this.cachedPaint == null) {
                this.cachedPaint = new Paint(paint);
            }

            int width = this.getSize(paint, text, start, end - 1, null);
            paint.setColor(ThemeUtils.getColor(this.context, 2131100692));
            canvas.drawRect(x, top, width, bottom, paint);
            paint.setColor(this.cachedPaint.getColor());
            canvas.drawText(text, start, end, x, y, paint);
        }

        /**
         * Measures the text bounds for the range on each call and returns their right edge; fm is
         * left untouched.
         */
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Rect rect = new Rect();
            paint.getTextBounds(text.toString(), start, end, rect);
            return rect.right;
        }
    }

    /**
     * Fragment with no UI, kept in the activity's FragmentManager under a fixed tag so repeated
     * obtain calls reuse one instance; the inherited initialized flag marks a request in flight.
     */
    public static class CommentSendLoader extends CommentLoaderFragment {
        private static final String SEND_LOADER_TAG = StringDecoder.decode(new byte[]{});
        private LoadingDialog3 progressDialog;

        public CommentSendLoader() {
        }

        /**
         * executePendingTransactions runs the add at once, so the next lookup finds this loader
         * instead of adding another. Each call shows a new progress dialog and stores it on the
         * loader.
         */
        public static CommentSendLoader obtain(FragmentActivity activity) {
            FragmentManager fm = activity.getSupportFragmentManager();
            CommentSendLoader loader = (CommentSendLoader)fm.findFragmentByTag(StringDecoder.decode(new byte[]{}));
            if (loader == null) {
                loader = new CommentSendLoader();
                fm.beginTransaction().add(loader, StringDecoder.decode(new byte[]{})).commitAllowingStateLoss();
                fm.executePendingTransactions();
            }

            loader.progressDialog = LoadingDialog3.show(activity, null, StringDecoder.decode(new byte[]{}), true, false);
            return loader;
        }

        /**
         * Sets initialized before sending with the current account's access key;
         * CommentAddCallback clears it on success or error.
         */
        public void sendAddRequest(int oid, int type, long rpId, long parent, String reply, String captcha, int sourceType, ApiCallback3<GeneralResponse<CommentAddResult>> callback) {
            this.setInitialized(true);
            CommentRequests.sendComment2(AccountManager.getInstance(getApplicationContext()).getAccessKey(), reply, captcha, oid, type, rpId, parent, null, sourceType, callback);
        }
    }
    /**
     * Inner class bound to the fragment; message and the parent id are kept so the success path
     * can rebuild the comment.
     */
    class CommentAddCallback extends ApiCallback3<GeneralResponse<CommentAddResult>> {
        private String message;
        private long rpId;

        public CommentAddCallback(String message, long parent) {
            this.message = message;
            this.rpId = parent;
        }

        /**
         * Clears the in-flight flag and dismisses the progress dialog first, even when the
         * fragment is detached. Code 0 succeeds. Code 12015 with data either succeeds with an
         * extra toast or opens the captcha dialog with response.data.url. Any other code goes to
         * onError as a BiliApiException, and a null response is dropped.
         */
        @Override
        public void onSuccess(GeneralResponse<CommentAddResult> response) {
            CommentInputFragment.this.loader.setInitialized(false);
            CommentInputFragment.this.loader.progressDialog.dismiss();
            FragmentManager fm = CommentInputFragment.this.getFragmentManager();
            Activity ctx = CommentInputFragment.this.getActivity();
            if (fm != null && ctx != null) {
                if (response != null) {
                    if (response.code == 0) {
                        CommentInputFragment.this.onCommentSuccess(this.message, response, this.rpId);
                        return;
                    }

                    if (response.code == 12015 && response.data != null) {
                        if (!response.data.need_captcha) {
                            ToastUtils.show(CommentInputFragment.this.getContext(), StringDecoder.decode(new byte[]{}));
                            CommentInputFragment.this.onCommentSuccess(this.message, response, this.rpId);
                        } else if (CommentInputFragment.this.captchaDialog != null) {
                            // When the dialog is already open, after a wrong captcha, it switches
                            // to its load-failed state and gets the new URL instead of being shown
                            // again.
                            if (CommentInputFragment.this.captchaDialog.getDialog() != null && CommentInputFragment.this.captchaDialog.getDialog().isShowing()) {
                                CommentInputFragment.this.captchaDialog.showLoadFailed();
                                CommentInputFragment.this.captchaDialog.setCaptchaUrl(response.data.url);
                                return;
                            }

                            CommentInputFragment.this.captchaDialog.show(CommentInputFragment.this.getFragmentManager(), StringDecoder.decode(new byte[]{}));
                            CommentInputFragment.this.captchaDialog.setCaptchaUrl(response.data.url);
                            return;
                        }

                        // Reached when a captcha is needed but no dialog exists; nothing is shown.
                        return;
                    }

                    this.onError(new BiliApiException(response.code, response.message));
                }

            }
        }

        /**
         * A non-empty server message is toasted as is; otherwise CommentErrorMapper picks a
         * resource, which is formatted with the code. Codes 61001 and 61002 skip this and go to
         * Router.openPageFromActivity. A mapped default resource shows the login dialog instead. A
         * non-API error toasts a fixed text and switches an open captcha dialog to its
         * placeholder.
         */
        public void onError(Throwable e) {
            CommentInputFragment.this.loader.setInitialized(false);
            CommentInputFragment.this.loader.progressDialog.dismiss();
            Context ctx = CommentInputFragment.this.getActivity();
            if (e instanceof BiliApiException) {
                BiliApiException biliError = (BiliApiException)e;
                int code = biliError.mCode;
                String msg = biliError.getMessage();
                if (code != 61001 && code != 61002) {
                    int messageId;
                    if (!TextUtils.isEmpty(msg)) {
                        // -2 is a marker meaning "toast msg directly", checked below alongside
                        // real resource ids.
                        messageId = -2;
                    } else {
                        messageId = CommentErrorMapper.toMessageRes(code);
                    }

                    // An open captcha dialog is reset before the message is shown.
                    if (CommentInputFragment.this.captchaDialog != null && CommentInputFragment.this.captchaDialog.getDialog() != null && CommentInputFragment.this.captchaDialog.getDialog().isShowing()) {
                        CommentInputFragment.this.captchaDialog.reset();
                    }

                    if (messageId == CommentErrorMapper.defaultMessageRes) {
                        CommentInputFragment.this.showLoginDialog();
                    } else if (messageId == -2) {
                        ToastUtils.show(ctx, msg);
                    } else {
                        ToastUtils.show(ctx, ctx.getString(messageId, new Object[]{code}));
                    }
                } else {
                    Router.openPageFromActivity(CommentInputFragment.this.getActivity(), code, msg);
                }
            } else {
                ToastUtils.show(ctx, StringDecoder.decode(new byte[]{}));
                if (CommentInputFragment.this.captchaDialog != null && CommentInputFragment.this.captchaDialog.getDialog() != null && CommentInputFragment.this.captchaDialog.getDialog().isShowing()) {
                    CommentInputFragment.this.captchaDialog.showPlaceholder();
                    return;
                }
            }

        }

        /**
         * Reports the request as aborted once the fragment has no activity.
         */
        @Override
        public boolean isAborted() {
            return CommentInputFragment.this.getActivity() == null;
        }
    }
}
