/*
 * Presenter whose one real action sends a mute-status update through ConnectionConfig; start, stop
 * and destroy do nothing.
 */
package app.live.ui;

import android.content.Context;

public class ChatGroupPresenter implements ChatGroupContract.Presenter {
    ChatGroupContract.View2 view;

    public ChatGroupPresenter(Context context, ChatGroupContract.View2 chatGroupView) {
        view = chatGroupView;
    }


    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    /**
     * 是否允许发言
     */
    public void setMuteStatus(final boolean mute) {
        // The subscriber is tied to the view, a failed request shows a network-error toast, and
        // mute is final so that onError can pass its opposite back to the view.
        ConnectionConfig.getInstance().updateMuteStatus(mute, new ResponseSubscriber<Void>(view) {
            @Override
            protected void onRequestFailed() {
                view.showToast(R.string.text_network_error);
            }

            public void onNext(Void aVoid) {
                super.onNext(aVoid);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // revert the switch to the previous state
                view.setMuted(!mute);
            }
        });
    }

    @Override
    public void destroy() {

    }
}
