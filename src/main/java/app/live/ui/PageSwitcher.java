/*
 * Keeps one lazily created page for each index 0, 1 and 2 and attaches only the selected one to
 * the shared container. pendingPage records the page chosen when nothing was current, and
 * isPendingCurrent compares it with the current page.
 */
package app.live.ui;

import android.view.ViewGroup;

public class PageSwitcher implements PageHost {

    private ViewGroup container;
    private PlayerTimerPanel firstPage;
    private GiftTitleView overlayPanel;
    private PackageTitleView secondPage;
    private Page currentPage;
    private Page pendingPage;

    public PageSwitcher(ViewGroup container) {
        this.container = container;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    /**
     * An index outside 0 to 2 gives no target; an attached current page is then detached and null
     * is returned, while a detached one stays current.
     */
    public Page selectPage(int pageIndex) {
        Page targetPage = null;
        if (pageIndex == 0) {
            if (firstPage == null) {
                firstPage = new PlayerTimerPanel();
            }
            targetPage = firstPage;
        } else if (pageIndex == 1) {
            if (overlayPanel == null) {
                overlayPanel = new GiftTitleView();
            }
            targetPage = overlayPanel;
        } else if (pageIndex == 2) {
            if (secondPage == null) {
                secondPage = new PackageTitleView();
            }
            targetPage = secondPage;
        }

        // This runs only when nothing is current, for example on the first selection or after an
        // unknown index cleared the current page.
        if ((currentPage == null) && (targetPage != null)) {
            pendingPage = targetPage;
        }
        // The current page is detached before the target is attached, even when both are the same
        // page.
        if ((currentPage != null) && (currentPage.isAttached())) {
            currentPage.detach(container);
            currentPage = null;
        }
        if (targetPage != null) {
            targetPage.attach(container);
            currentPage = targetPage;
        }
        return currentPage;
    }

    public boolean isPendingCurrent() {
        return pendingPage == currentPage;
    }
}
