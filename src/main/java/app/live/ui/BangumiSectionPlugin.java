/*
 * Sets layout type 1, then adds ItemDelegate(2), AdaptiveTransition and ItemDelegate(1) in that
 * order.
 */
package app.live.ui;

public class BangumiSectionPlugin extends BaseDelegateAdapter {
    public BangumiSectionPlugin() {
        setLayoutType(1);
        addDelegate(new ItemDelegate(2)).addDelegate(new AdaptiveTransition()).addDelegate(new ItemDelegate(1));
    }
}
