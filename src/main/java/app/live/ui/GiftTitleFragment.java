/*
 * Attaches title providers to gift and package title views as they are bound. Each provider is
 * created lazily on first use and reused for later binds.
 */
package app.live.ui;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public class GiftTitleFragment extends BaseFragment3 {

    private GiftTitleView.TitleProvider gifTitleProvider;
    private PackageTitleView.TitleProvider packageTitleProvider;

    @Override
    public void onBind(@Nullable MediaItem pre, MediaItem cur) {
        super.onBind(pre, cur);

        // Both providers follow the same rule and write back to the inherited currentTitle. If
        // shouldUseDefaultTitle() holds and a host context exists, the fixed live-operation string
        // is used. Otherwise an empty or invalid title is cleared to null, so the view gets null
        // rather than stale text.
        if (cur instanceof GiftTitleView) {
            if (gifTitleProvider == null)  {
                gifTitleProvider = new GiftTitleView.TitleProvider() {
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

            // Views of any other type are left without a provider.
            GiftTitleView panel = (GiftTitleView) cur;
            panel.setTitleProvider(gifTitleProvider);
        } else if (cur instanceof PackageTitleView) {
            if (packageTitleProvider == null) {
                packageTitleProvider = new PackageTitleView.TitleProvider() {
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
            PackageTitleView panel = (PackageTitleView) cur;
            panel.setTitleProvider(packageTitleProvider);
        }
    }
}
