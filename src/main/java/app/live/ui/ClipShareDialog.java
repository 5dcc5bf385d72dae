/*
 * Presents a bottom sheet with share, danmake and cancel buttons for one clip video and its
 * author, and supplies share content to ShareManager. The share button opens the ShareManager
 * platform selector, and ShareManager then calls getShareData for the chosen platform and reports
 * back through the onShare callbacks. The danmake button asks for confirmation, and on OK it
 * passes the video id to the VideoActionListener. Both buttons do nothing unless a listener is
 * set, and every click ends by dismissing the sheet.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipUser;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.File;

@Instrumented
public class ClipShareDialog extends BottomSheetDialog implements View.OnClickListener, ShareManager.ShareListener {

    public static final String CLASS_TAG = StringDecoder.decode(new byte[]{});
    private Context context;
    private ShareManager shareHelper;
    private ClipUser user;
    private ClipVideo video;

    private VideoActionListener listener;
    private int videoId;
    private String shareUrl;

    /**
     * item must carry mId, mDesc and mCover for getShareData, and author is read there for the
     * author line.
     */
    public ClipShareDialog(@NonNull FragmentActivity context, ClipVideo item, ClipUser author) {
        super(context);
        this.context = context;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(new byte[]{}));
        View dialogView = inflater.inflate(2131428955, null);
        dialogView.findViewById(R.id.share).setOnClickListener(this);
        dialogView.findViewById(R.id.danmake).setOnClickListener(this);
        dialogView.findViewById(R.id.cancel).setOnClickListener(this);
        // In the night theme, two images in the layout are drawn at 70% opacity.
        if (ThemeHelper.isNightTheme()) {
            ((ImageView) dialogView.findViewById(2131297949)).setAlpha(0.7f);
            ((ImageView) dialogView.findViewById(2131297948)).setAlpha(0.7f);
        }
        setContentView(dialogView);

        video = item;
        user = author;
        videoId = item.mId;
        shareUrl = item.mShareUrl;
        // ShareManager gets this dialog as its listener, so it calls getShareData and the onShare
        // methods below.
        shareHelper = new ShareManager(context, this);
    }

    /**
     * Joins a StringDecoder prefix with the numeric id and passes the result through appendUrl.
     */
    private String buildShareText(long videoId) {
        return appendUrl(StringDecoder.decode(new byte[]{}) + videoId);
    }

    /**
     * Adds one of four StringDecoder suffixes. The suffix is chosen by whether the URL already
     * contains a question mark and whether AppContext reports a debug build.
     */
    public static String appendUrl(String fullUrl) {
        if (fullUrl.contains("?")) {
            if (AppContext.isDebug())
                return fullUrl.concat(StringDecoder.decode(new byte[]{}));
            else
                return fullUrl.concat(StringDecoder.decode(new byte[]{}));
        } else {
            if (AppContext.isDebug())
                return fullUrl.concat(StringDecoder.decode(new byte[]{}));
            else
                return fullUrl.concat(StringDecoder.decode(new byte[]{}));
        }

    }

    /**
     * Both helpers format a string resource with the given value as its argument.
     */
    private String buildTitle(String videoTitle) {
        return context.getString(2131694263, videoTitle);
    }

    private String buildAuthor(String author) {
        return context.getString(2131694262, author);
    }

    @Override
    public void onShareStarted(String platform, ShareData item) {

    }

    /**
     * Only success gives feedback, a short toast; the start and failure callbacks do nothing.
     */
    @Override
    public void onShareSucceeded(String platform, ShareData item) {
        ToastUtils.showShort(context, 2131694718);
    }

    @Override
    public void onShareFailed(String platform, ShareData item) {

    }

    /**
     * The confirmation dialog is built on the activity context, so it still shows after dismiss()
     * closes this sheet. Its OK handler checks the listener again because it runs later.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ClipShareDialog.class);
        int id = v.getId();
        if (id == R.id.share) {
            if (listener != null) {
                shareHelper.showDefaultSelector();
                ClipStatReporter.reportEvent(StringDecoder.decode(new byte[]{}));
            }
        } else if (id == R.id.danmake) {
            if (listener != null) {
                new AlertDialogBuilder(context)
                        .setMessage(2131690784)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClickTracker.onClick(dialog, which);
                                if (listener != null) {
                                    listener.onShareSelected(videoId);
                                }
                            }
                        }).create()
                        .show();
            }
        }

        dismiss();
    }

    /**
     * Returns null when no video is held. The content defaults to the author line. SINA gets the
     * title, the platform named by a StringDecoder value gets the title, a comma and the link, and
     * COPY gets the link alone. The link text is also the target URL. A cached cover file is
     * passed as the image path only if it exists; an exception from the cache lookup leaves the
     * path null while the remote URL is still set.
     */
    @Override
    public Bundle getShareData(String platform) {
        if (video == null) {
            return null;
        }
        String title = buildTitle(video.mDesc);
        String text = buildShareText(video.mId);
        String author = buildAuthor(user.mName);
        String shareContent = author;
        String imageUrl = video.mCover.mDefault;
        File file = null;
        try {
            file = ImageLoader2.getInstance().getCachedFile(imageUrl);
        } catch (Exception e) {
        }
        if (TextUtils.equals(platform, "SINA")) {
            shareContent = title;
        } else if (TextUtils.equals(platform, StringDecoder.decode(new byte[]{}))) {
            shareContent = title + ", " + text;
        } else if (TextUtils.equals(platform, "COPY")) {
            shareContent = text;
        }

        return new ShareRequestBuilder().setTitle(title).setContent(shareContent).setTargetUrl(text).setImageUrl(imageUrl).setImagePath((file != null && file.exists()) ? file.getAbsolutePath() : null).setExtra(StringDecoder.decode(new byte[]{})).build();
    }

    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }

    public interface VideoActionListener {
        void onShareSelected(int videoId);
    }
}
