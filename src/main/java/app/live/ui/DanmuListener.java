/*
 * Callbacks DanmuManager fires as items and gifts arrive, and when history loads.
 */
package app.live.ui;

import java.util.List;

public interface DanmuListener {

    public void onDanmuAdded(LazyTextPair item, boolean flush);

    public void onGiftAdded(GiftMessage gift);

    public void onDanmuListUpdated(List<LazyTextPair> data);

}
