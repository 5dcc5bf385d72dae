/*
 * Full-screen popup that previews a share before it is sent. It shows the note as the title and
 * the SendShareModel's title and cover, and offers a comment field. Tapping send stores the
 * trimmed comment on the model, sends the share message and then any comment as a second message
 * through MessageManager to the given conversation type and target. It then notifies the
 * OnSendListener and posts a ShareSentEvent. Both buttons dismiss the popup first.
 */
package app.live.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bililive.im.contacts.model.SendShareModel;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

@Instrumented
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    ImUtils eventBus = ImUtils.of(this);

    Activity activity;
    SendShareModel shareModel;
    int conversationType;
    long targetId;
    String note;
    OnSendListener callback;

    private TextView titleView;
    private TextView nameView;
    private ImageView avatarView;
    private TextView cancelButton;
    private TextView sendButton;
    private ImageView iconView;
    private RelativeLayout rootLayout;
    private EditText inputView;

    public SharePopupWindow(Activity activity, int conversationType, long targetId, String note, SendShareModel shareModel, OnSendListener listener) {

        this.shareModel = shareModel;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.callback = listener;
        this.activity = activity;
        this.note = note;

        // Inflated without a parent, so the popup's own MATCH_PARENT size set in initViews sizes
        // the content.
        View view = LayoutInflater.from(activity).inflate(R.layout.live_im_popup_share, null);
        setContentView(view);
        this.initViews(view);
    }

    private void initViews(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.share_pop_root);
        titleView = (TextView) view.findViewById(R.id.share_pop_title);
        avatarView = (ImageView) view.findViewById(R.id.share_pop_image);
        nameView = (TextView) view.findViewById(R.id.share_pop_name);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        sendButton = (TextView) view.findViewById(R.id.send);
        iconView = (ImageView) view.findViewById(R.id.icon);
        inputView = (EditText) view.findViewById(R.id.input);

        // The name label reuses the input field's hint colors.
        ColorStateList hintColor = inputView.getHintTextColors();
        nameView.setTextColor(hintColor);

        titleView.setText("" + note);
        if (shareModel != null) {
            // The cover is loaded at 160 by 90 dp, converted to pixels, with the default outline
            // avatar as placeholder.
            nameView.setText(shareModel.title);

            // relative image paths get a prefix before loading
            ImageLoader.displayImage(activity, avatarView,
                    Uri.parse(!shareModel.cover.startsWith("http") && !shareModel.cover.startsWith(StringCipher.decode(new byte[]{})) ?
                            StringCipher.decode(new byte[]{}) + shareModel.cover : shareModel.cover),
                    DisplayUtils.dpToPx(activity, 160.0F), DisplayUtils.dpToPx(activity, 90.0F),
                    R.mipmap.bili_app_avatar_default_outline);
        }

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Fills the screen with translucent black behind the dialog content.
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        // A focusable popup receives key input, which the comment EditText needs.
        this.setFocusable(true);

        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, SharePopupWindow.class);
        // The tapped button is disabled and the popup dismissed before any sending, so a second
        // tap cannot send the share again.
        v.setEnabled(false);
        this.dismiss();

        // Only send does more than dismiss, and only when an OnSendListener was given.
        if (v.getId() == R.id.send) {
            if (this.callback != null) {
                // The comment is stored on the model before either message is built.
                shareModel.setComment(this.inputView.getText().toString().trim());
                // Sending is asynchronous; on success the sender uid is tracked, and failures
                // reach MessageSubscriber's empty onError.
                MessageManager.getInstance().sendMessage(shareModel.getShareMessage(), conversationType, targetId, new MessageSubscriber() {
                    @Override
                    public void onNext(BaseTypedMessage message) {
                        SentMessageTracker.getInstance().track(message.getSenderUid());
                    }
                });
                // The comment goes as a separate message, and only when the trimmed input is not
                // empty.
                if (!TextUtils.isEmpty(this.inputView.getText().toString().trim())) {
                    MessageManager.getInstance().sendMessage((BaseTypedMessage) shareModel.getCommentMessage(), conversationType, targetId, new MessageSubscriber() {
                        @Override
                        public void onNext(BaseTypedMessage message) {
                            SentMessageTracker.getInstance().track(message.getSenderUid());
                        }
                    });
                }
                // Runs right after the sends are started, without waiting for them to finish.
                this.callback.onSend();
                EventBus.getDefault().post(new ShareSentEvent());
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }


    public interface OnSendListener {
        void onSend();
    }

    /**
     * Ignores completion and errors, so subclasses only handle a successfully sent message.
     */
    abstract class MessageSubscriber extends Subscriber<BaseTypedMessage> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }
    }
}
