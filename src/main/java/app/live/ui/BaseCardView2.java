/*
 * Base for dismissible content cards. The constructor inflates the subclass's layout, finds the
 * shared child views, and installs a click listener. That listener runs the subclass's
 * onCardClick, records the card as dismissed for the current user, and removes it from a
 * DragFrameLayout parent. bind stores the info before delegating to bindData. canShow reads the
 * same preference key that markDismissed writes, so a card clicked once is hidden for that user
 * afterwards.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bilibili.bilibililive.im.entity.ICardInfo;
import com.bilibili.bililive.im.conversation.widget.DragFrameLayout;
import com.bilibili.bililive.im.conversation.widget.MuxerImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

public abstract class BaseCardView2<T extends ICardInfo> extends FrameLayout {
    public final String uriKey = "uri";
    public final String keyPrefix = StringDecoder.decode(new byte[]{});
    private static final String KEY_UNUSED = StringDecoder.decode(new byte[]{});

    /**
     * Preference store holding one int flag per card and user. markDismissed writes it and canShow
     * reads it.
     */
    private PreferenceStore cache;
    protected MuxerImageView cover;
    protected TextView title;
    protected TextView tag;
    protected TextView playCount;
    protected TextView commentCount;
    protected TextView duration;

    protected T info;

    public BaseCardView2(@NonNull Context context) {
        super(context);
        // getLayoutId is called from inside this constructor, before subclass field initializers
        // run. It must therefore return a resource id without relying on subclass fields.
        initViews(context);
    }

    private void initViews(Context context) {
        cache = new PreferenceStore(context, StringDecoder.decode(new byte[]{}));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        // A lookup yields null when the subclass layout lacks that id. Subclass binders null-check
        // only cover before using the others.
        cover = (MuxerImageView) findViewById(R.id.cover);
        title = (TextView) findViewById(R.id.title);
        playCount = (TextView) findViewById(R.id.play_count);
        commentCount = (TextView) findViewById(R.id.comment);
        tag = (TextView) findViewById(R.id.tag);
        duration = (TextView) findViewById(R.id.time);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, BaseCardView2.class);
                // An exception thrown by onCardClick is swallowed, so the card is still marked
                // dismissed and removed afterwards.
                try {
                    onCardClick();
                } catch (Exception e) {
                }
                markDismissed();
                removeFromParent();
            }
        });
    }

    /**
     * Removal happens only under a DragFrameLayout, through its removeCardAt with this card's
     * child index. Under any other parent the card stays.
     */
    public void removeFromParent() {
        ViewParent viewParent = getParent();
        if (viewParent instanceof DragFrameLayout) {
            DragFrameLayout parent = (DragFrameLayout) viewParent;
            int index = parent.indexOfChild(BaseCardView2.this);
            parent.removeCardAt(index);
        }
    }

    /**
     * info is assigned before bindData so that subclasses and getInfoHash can read it.
     */
    public void bind(T info) {
        this.info = info;
        bindData(info);
    }

    protected abstract void bindData(T info);

    public abstract int getLayoutId();

    public void markDismissed() {
        try {
            // The key joins the info hash and the user id with a dash; for example, hash abc and
            // uid 42 give abc-42. Without bound info, the hash part is the text null.
            cache.putInt2(String.valueOf(getInfoHash() + "-" + getUid()), (1));
        } catch (Exception e) {
        }
    }

    private long getUid(){
        return ChatSessionManager.getInstance().getUserId();
    }

    public boolean canShow() {
        try {
            // A stored value above zero hides the card. A missing key reads as 0, so the card
            // shows. Any exception also hides the card.
            return cache.getInt(String.valueOf(getInfoHash() + "-" + getUid()), (0)) <= 0;
        } catch (Exception e) {
            return false;
        }
    }

    public abstract void onCardClick();

    protected String getInfoHash() {
        if (info == null) {
            return "null";
        }

        return info.getHash();
    }
}
