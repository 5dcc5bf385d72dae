/*
 * A player fragment that gives a PlayerControlWidget its title, enabled state and previous/next
 * actions through one Callback, and treats a tap on its own content view as the next action. The
 * enabled state mirrors isActive, and the title is read from the player params with an empty
 * default. The next action posts event 521 with no arguments, then opens a route carrying an int
 * read from the player params (default 0) plus delayMs. It does nothing while there are no player
 * params.
 */
package app.live.ui;

import android.os.Bundle;
import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class LiveActionWidget extends BaseVideoFragment {
    /**
     * Sent unchanged as the second int extra on every route opened by onNext.
     */
    private int delayMs = 29000;

    /**
     * Kept in a field so the content-view click and the control widget share one instance, and
     * PlayerControlWidget.setCallback refreshes only when the instance changes.
     */
    private PlayerControlWidget.Callback actionCallback = new PlayerControlWidget.Callback() {
        @Override
        public boolean isEnabled() {
            return LiveActionWidget.this.isActive();
        }

        @Override
        public String getTitle() {
            ConfigReader config = ConfigReader.of(LiveActionWidget.this.getPlayerParams());
            String emptyTitle = "";
            return (String) config.get(StringDecoder.decode(new byte[]{}), (Object) emptyTitle);
        }

        @Override
        public void onPrevious() {
            LiveActionWidget.this.handleBack();
        }

        @Override
        public void onNext() {
            // With no player params, neither the event nor the route is sent.
            if (LiveActionWidget.this.getPlayerParams() != null) {
                LiveActionWidget.this.postEvent(521, new Object[0]);
                ConfigReader config = ConfigReader.of(LiveActionWidget.this.getPlayerParams());
                Router3.getInstance().with(LiveActionWidget.this.getPlayerContext())
                        .putInt(StringDecoder.decode(new byte[]{}),
                                ((Integer) config.get(StringDecoder.decode(new byte[]{}), (Object) Integer.valueOf(0))).intValue())
                        .putInt(StringDecoder.decode(new byte[]{}), delayMs)
                        .open(StringDecoder.decode(new byte[]{}));
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LiveActionWidget.class);
                if (actionCallback != null) actionCallback.onNext();
            }
        });

        if (getControlWidget() != null && getControlWidget() instanceof PlayerControlWidget) {
            ((PlayerControlWidget) getControlWidget()).setCallback(actionCallback);
        }
    }
}
