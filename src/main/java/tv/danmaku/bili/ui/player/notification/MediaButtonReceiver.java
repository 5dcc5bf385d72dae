package tv.danmaku.bili.ui.player.notification;

/**
 * Receives the headset and media keys for the background player: the support library's receiver,
 * which hands each key to the playing media session.
 */
public class MediaButtonReceiver extends android.support.v4.media.session.MediaButtonReceiver {
}
