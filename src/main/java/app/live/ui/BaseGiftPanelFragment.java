/*
 * Abstract base dialog fragment whose _getName, required by Named, always returns one fixed
 * class-name string constant.
 */
package app.live.ui;

public abstract class BaseGiftPanelFragment extends BaseDialogFragment implements Named {

    private static final String className = "com.bilibili.bililive.videoliveplayer.ui.live.room.gift.BaseLiveSendGiftPanelFragment";

    @Override
    public String _getName() {
        try{
            return className;
        } catch (Exception e) {
            return null;
        }
    }

}
