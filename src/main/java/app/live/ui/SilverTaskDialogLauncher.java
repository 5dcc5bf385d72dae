/*
 * Opens the danmaku input dialog for a logged-in user and turns the dialog's callbacks into events
 * posted to the host. The text the user leaves when dismissing the dialog is kept and handed to
 * the next dialog.
 */
package app.live.ui;

import android.app.Activity;

public class SilverTaskDialogLauncher {

    private PlayerEventListener host;
    /**
     * Set by onDismissText and passed into the next dialog, so unsent input survives closing it.
     */
    private CharSequence subtitle;

    public SilverTaskDialogLauncher(PlayerEventListener host) {
        this.host = host;
    }

    private Activity getActivity() {
        Activity activity = host.getActivity();
        if (activity != null) {
            return activity;
        }
        return null;
    }

    private void showDialog() {
        DanmakuInputDialog dlg = new DanmakuInputDialog((BaseActivity3)getActivity(), subtitle);
        dlg.setInputCallback(listener);
        dlg.show();
    }

    private DanmakuInputDialog.InputCallback listener = new DanmakuInputDialog.InputCallback() {
        @Override
        public void onSend(String text) {
            host.postEvent(PlayerEvents.EVENT_SEND_DANMAKU, text);
        }

        @Override
        public void onColorPicked(int flags) {
            // Colour picks are dropped once the host has no activity; only flags 0 and 1 post an
            // event, and any other value does nothing.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (flags == 0) {
                host.postEvent(StringDecoder.decode(new byte[]{}));
            } else if (flags == 1) {
                host.postEvent(StringDecoder.decode(new byte[]{}));
            }
        }

        @Override
        public void onDismissText(CharSequence subtitle) {
            SilverTaskDialogLauncher.this.subtitle = subtitle;
        }

        @Override
        public void onCustomColorSelected(String color) {
            host.postEvent(StringDecoder.decode(new byte[]{}), color);
        }

        @Override
        public void onColorTip(String tip) {
            host.postEvent(StringDecoder.decode(new byte[]{}), tip);

        }

        @Override
        public void onModeTip(String tip) {
            host.postEvent(StringDecoder.decode(new byte[]{}), tip);
        }
    };

    public void show() {
        host.onUserAction();
        // The dialog opens only when ensureLogin reports a logged-in user.
        boolean loggedIn = host.ensureLogin(2335);
        if (loggedIn) {
            showDialog();
        }
    }
}
