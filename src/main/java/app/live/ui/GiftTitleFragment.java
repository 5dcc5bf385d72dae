package app.live.ui;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public class GiftTitleFragment extends BaseFragment3 {

    private LiveOverlayPanel.TitleProvider gifTitleProvider;
    private PlayerInfoPanel.TitleProvider packageTitleProvider;

    @Override
    public void onBind(@Nullable MediaItem pre, MediaItem cur) {
        super.onBind(pre, cur);

        if (cur instanceof LiveOverlayPanel) {
            if (gifTitleProvider == null)  {
                gifTitleProvider = new LiveOverlayPanel.TitleProvider() {
                    @Override
                    public String getTitleText() {
                        if (shouldUseDefaultTitle() && getHostContext() != null) {
                            currentTitle = getHostContext().getString(R.string.tv_screen_operation_live);
                        } else {
                            if (TextUtils.isEmpty(currentTitle) || !isTitleValid()) {
                                currentTitle = null;
                            }
                        }
                        return currentTitle;
                    }
                };
            }

            LiveOverlayPanel panel = (LiveOverlayPanel) cur;
            panel.setTitleProvider(gifTitleProvider);
        } else if (cur instanceof PlayerInfoPanel) {
            if (packageTitleProvider == null) {
                packageTitleProvider = new PlayerInfoPanel.TitleProvider() {
                    @Override
                    public String getTitle() {
                        if (shouldUseDefaultTitle() && getHostContext() != null) {
                            currentTitle = getHostContext().getString(R.string.tv_screen_operation_live);
                        } else {
                            if (TextUtils.isEmpty(currentTitle) || !isTitleValid()) {
                                currentTitle = null;
                            }
                        }
                        return currentTitle;
                    }
                };
            }
            PlayerInfoPanel panel = (PlayerInfoPanel) cur;
            panel.setTitleProvider(packageTitleProvider);
        }
    }
}
