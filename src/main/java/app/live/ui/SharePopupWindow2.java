/*
 * Shows a full-screen screenshot of the player with share buttons, and lets the user switch
 * between a normal and a landscape capture. show picks the starting orientation from the content
 * container, captures the preview and asks the SharePanel to save the image to a file.
 * ShareCallback counts saves in progress in pendingCount and stores each resulting path for the
 * orientation current at that moment. Bitmaps and paths are kept per orientation, so switching
 * back reuses the earlier capture. On dismissal the previews are cleared, unneeded files are
 * deleted, bitmaps are recycled unless an image was saved, and all state is reset for the next
 * show.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * Share panel showing a screenshot of the player, in normal or landscape layout.
 */
@Instrumented
public class SharePopupWindow2 implements View.OnClickListener {
    private ImageView normalPreview, landscapePreview, orientationButton;
    /**
     * One capture per orientation; null until captured, and reset to null on dismissal only when
     * nothing was saved.
     */
    private Bitmap normalBitmap, landscapeBitmap;
    /**
     * Saved file path per orientation, written by ShareCallback; both are emptied on dismissal.
     */
    private String normalImagePath = "", landscapeImagePath = "";
    private PopupWindow popupWindow;
    private FragmentActivity activity;
    private View popupContent;
    private View containerView, anchorView;
    private SharePanel shareHelper;
    private Button sinaButton, wechatButton, wechatMomentsButton, qqButton, qqZoneButton, saveButton;
    /**
     * True for the landscape layout; it selects which preview, bitmap and path every helper uses.
     */
    private boolean landscape;
    /**
     * Saves started minus saves finished or failed; zero means none is outstanding.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);
    private ShareCallback shareCallback;
    /**
     * Set by the save button; it keeps the current orientation's file and all bitmaps when the
     * popup closes.
     */
    private boolean imageSaved;
    private DismissCallback dismissListener;
    /**
     * Ensures that switching orientation starts the extra save at most once per show.
     */
    private boolean shareStarted;

    public SharePopupWindow2(FragmentActivity activity) {
        this.activity = activity;
        shareHelper = new SharePanel(this.activity);
        shareHelper.setCallback(new SharePanel.ShareCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                dismiss();
            }
        });
        shareCallback = new ShareCallback();
    }

    private String getImagePath(boolean landscape) {
        if (landscape) return landscapeImagePath;
        return normalImagePath;
    }

    /**
     * setBitmap and setImagePath write to the slot of the current orientation, so a result that
     * arrives after a switch lands in the new orientation's slot.
     */
    private void setBitmap(Bitmap bitmap) {
        if(landscape) landscapeBitmap = bitmap;
        else normalBitmap = bitmap;
    }

    private void setImagePath(String path) {
        if (landscape) landscapeImagePath = path;
        else normalImagePath = path;
    }

    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Previews are cleared before the listener runs, then file cleanup follows.
            popupWindow.setFocusable(false);
            if (normalPreview != null)
                normalPreview.setImageBitmap(null);
            if (landscapePreview != null)
                landscapePreview.setImageBitmap(null);

            shareHelper.release();
            if (dismissListener != null)
                dismissListener.onDismissed();

            // keep the saved image, delete the one of the other orientation
            if(imageSaved) FileUtils2.delete(new File(getImagePath(!landscape)));
            else {
                // Without a save, the files of both orientations are deleted.
                FileUtils2.delete(new File(landscapeImagePath));
                FileUtils2.delete(new File(normalImagePath));
            }
            // Bitmaps are recycled only when nothing was saved. Every flag, the counter and both
            // paths then return to their starting values so the next show begins fresh.
            recycleBitmaps();
            imageSaved = false;
            landscape = false;
            shareStarted = false;
            pendingCount.set(0);
            landscapeImagePath = normalImagePath = "";
        }
    };

    private void updateOrientationIcon() {
        if (orientationButton == null) return;
        if (landscape) {
            orientationButton.setImageResource(R.drawable.share_portrait_bg);
        } else {
            orientationButton.setImageResource(R.drawable.share_landscape_bg);
        }
    }

    private void hideSystemUi() {
        // Asks for hidden navigation on the popup content, adds fullscreen with a stable layout on
        // API 16 and later, and adds sticky immersive mode on API 19 and later.
        int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
            visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        popupWindow.getContentView().setSystemUiVisibility(visibility);
    }

    private void loadPreviewImage() {
        landscapePreview.setVisibility(View.GONE);
        normalPreview.setVisibility(View.GONE);
        // Only the current orientation's preview is visible. The landscape capture includes the
        // content container, and the normal one passes null.
        final ImageView preview = landscape ? landscapePreview : normalPreview;
        final View content = landscape ? containerView : null;
        final Bitmap bitmap = landscape ? landscapeBitmap : normalBitmap;

        preview.setVisibility(View.VISIBLE);
        // An existing bitmap is not captured again; the ImageView keeps what it showed earlier in
        // this show.
        if(bitmap == null) {
            // Without a GL video view, the capture is synchronous and stored at once. With one, a
            // first capture made with the true flag is only displayed; the bitmap later passed to
            // the listener replaces it and is stored, unless that bitmap is null.
            if (ScreenshotUtils.findGLVideoView(((ViewGroup)anchorView)) == null) {
                Bitmap bmp = shareHelper.captureBitmap(anchorView, content, false);
                preview.setImageBitmap(bmp);
                setBitmap(bmp);
            } else {
                preview.setImageBitmap(shareHelper.captureBitmap(anchorView, content, true));
                shareHelper.captureBitmapForShare(anchorView, content, false, new BitmapListener() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        if (bitmap != null) {
                            preview.setImageBitmap(bitmap);
                            setBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    private Bitmap getCurrentBitmap() {
        return (landscape ? landscapeBitmap : normalBitmap);
    }

    private void recycleBitmaps() {
        // When an image was saved, the bitmaps are kept and not recycled.
        if(!imageSaved) {
            if (landscapeBitmap != null) {
                landscapeBitmap.recycle();
                landscapeBitmap = null;
            }
            if (normalBitmap != null) {
                normalBitmap.recycle();
                normalBitmap = null;
            }
        }
    }

    private boolean hasValidImage() {
        // With no save outstanding, this reports valid without checking any file. Otherwise the
        // current orientation's file must exist and be non-empty: pendingCount 1 with an empty
        // path gives false.
        if(pendingCount.get() == 0) return true;

        final String imagePath = getImagePath(landscape);
        if (TextUtils.isEmpty(imagePath)) return false;

        File img = new File(imagePath);
        if (!img.exists() || img.length() <= 0) {
            return false;
        }
        return true;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show(View anchor, View content) {
        containerView = content;
        anchorView = anchor;
        // The orientation comes from whether the container's first child is showing, so content
        // must be a FrameLayout with at least one child.
        landscape = ((FrameLayout)containerView).getChildAt(0).isShown();
        if (popupContent == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(StringDecoder.decode(new byte[]{}));
            popupContent = inflater.inflate(R.layout.bili_app_share_popup_window2, null);
            // Tapping the container background closes the popup.
            popupContent.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, SharePopupWindow2.class);
                    dismiss();
                }
            });
            orientationButton = (ImageView)popupContent.findViewById(R.id.orientation);
            normalPreview = (ImageView)popupContent.findViewById(R.id.normal);
            landscapePreview = (ImageView)popupContent.findViewById(R.id.landscape);

            sinaButton = (Button)popupContent.findViewById(R.id.sina);
            wechatButton = (Button)popupContent.findViewById(R.id.wechat);
            wechatMomentsButton = (Button)popupContent.findViewById(R.id.wechat_moments);
            qqButton = (Button)popupContent.findViewById(R.id.qq);
            qqZoneButton = (Button)popupContent.findViewById(R.id.qq_zone);
            saveButton = (Button)popupContent.findViewById(R.id.save);

            sinaButton.setOnClickListener(this);
            wechatButton.setOnClickListener(this);
            wechatMomentsButton.setOnClickListener(this);
            qqButton.setOnClickListener(this);
            qqZoneButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            orientationButton.setOnClickListener(this);
        }
        updateOrientationIcon();
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(popupDismissListener);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // System UI flags, clipping, content and focus are applied again on every show, including
        // on the reused window.
        hideSystemUi();
        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(popupContent);
        popupWindow.setFocusable(true);

        // The preview loads only when an anchor is given.
        if (anchor != null) {
            loadPreviewImage();
        }

        popupWindow.showAtLocation(anchor, Gravity.TOP, 0, 0);
        // Starts the first background save for the starting orientation; ShareCallback records its
        // outcome.
        shareHelper.saveImageWithCallback(activity, shareCallback);
    }

    public void setDismissListener(DismissCallback l) {
        dismissListener = l;
    }

    interface DismissCallback {
        public void onDismissed();
    }

    /**
     * onStarted raises pendingCount and onSaved or onFailed lowers it. onSaved stores its message
     * as the path of the orientation current at that time, and onFailed clears that path.
     */
    class ShareCallback implements ScreenshotManager.SaveCallback {

        private ShareCallback() {}

        @Override
        public void onStarted() {
            pendingCount.getAndIncrement();
        }

        @Override
        public void onSaved(String msg) {
            setImagePath(msg);
            pendingCount.getAndDecrement();
        }

        @Override
        public void onFailed() {
            setImagePath("");
            pendingCount.getAndDecrement();
        }
    }

    void share(String category, int avid, int cid, int page, String title, PlayerParams params) {
        shareHelper.setShareParams(category, avid, cid, page, title, params);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, SharePopupWindow2.class);
        String platform = null;
        if (v == sinaButton) {
            platform = "SINA";
        } else if (v == wechatButton) {
            platform = StringDecoder.decode(new byte[]{});
        } else if (v == wechatMomentsButton) {
            platform = StringDecoder.decode(new byte[]{});
        } else if (v == qqButton) {
            platform = "QQ";
        } else if (v == qqZoneButton) {
            platform = StringDecoder.decode(new byte[]{});
        } else if (v == saveButton) {
            platform = null;
            // Save gives the current path to the SharePanel, marks the image as kept so dismissal
            // spares it, and closes the popup. Because platform stays null, no share follows.
            shareHelper.setImagePath(getImagePath(landscape));
            shareHelper.saveImage(activity, saveButton);
            imageSaved = true;
            dismiss();
        } else if(v == orientationButton) {
            // Flipping reloads the preview and gives the screenshot manager the new orientation's
            // bitmap, which is null while an asynchronous capture is pending. It also starts one
            // extra save, only the first time in each show.
            landscape = !landscape;
            loadPreviewImage();
            ScreenshotManager.getInstance(activity).setBitmap(getCurrentBitmap());
            shareHelper.setImagePath(getImagePath(landscape));
            if(!shareStarted) {
                shareStarted = true;
                shareHelper.saveImageWithCallback(activity, shareCallback);
            }
            updateOrientationIcon();
        }

        // Share targets need a valid image. While a save is pending and the path is empty, a
        // failure toast appears; with pendingCount 0, the current path is shared after a delay.
        if(!TextUtils.isEmpty(platform)) {
            if (TextUtils.isEmpty(platform) || !hasValidImage()) {
                ToastUtils.showShort(activity, R.string.share_result_failed);
            } else {
                shareHelper.setImagePath(getImagePath(landscape));
                shareHelper.shareDelayed(activity, platform);
            }
        }

    }
}
