/*
 * Registers itself with PlayerManager2 and installs two intent handlers that inspect the data URI
 * of incoming intents. One turns play links into player actions; the other turns web links into
 * MessageDispatcher messages. attach must run before any intent is handled, because
 * PlayLinkHandler reads the application it stores. Every handleIntent path returns false, so
 * neither handler reports an intent as consumed. Their effects are side effects only: starting or
 * switching playback, dispatching a message, or rewriting the intent's data. The lifecycle methods
 * only write debug logs.
 */
package app.live.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bilibili.music.app.base.db.dao.LocalAudio;
import com.bilibili.opd.app.bizcommon.mediaplayer.MediaSource;
import com.bilibili.opd.app.bizcommon.mediaplayer.rx.RxMediaPlayer;

import java.util.Collections;
import java.util.Set;

import tv.danmaku.android.log.BLog;

public class AppLinkRouter implements AppLifecycleListener {

    private final String tag = flr.a(new byte[]{});
    private Application application;

    public AppLinkRouter() {
    }

    public void onStart() {
        BLog.d(flr.a(new byte[]{}), flr.a(new byte[]{}));
    }

    /**
     * Stores the application for the local audio lookup in PlayLinkHandler, then registers with
     * PlayerManager2 and adds the play handler before the web handler.
     */
    public void attach(Application application) {
        this.application = application;
        PlayerManager2.register(application, this);
        PlayerManager2.getInstance().addIntentHandler(new PlayLinkHandler());
        PlayerManager2.getInstance().addIntentHandler(new WebLinkHandler());
        BLog.d(flr.a(new byte[]{}), flr.a(new byte[]{}));
    }

    public void onResume() {
        BLog.d(flr.a(new byte[]{}), flr.a(new byte[]{}));
    }

    public void onPause() {
        BLog.d(flr.a(new byte[]{}), flr.a(new byte[]{}));
    }

    public void onStop() {
        BLog.d(flr.a(new byte[]{}), flr.a(new byte[]{}));
    }

    class WebLinkHandler implements IntentHandler {
        private WebLinkHandler() {
        }

        public boolean handleIntent(Intent intent, int requestCode, Context context) {
            Uri videoUri = intent.getData();
            if (videoUri != null) {
                String host = videoUri.getHost();
                // Opaque URIs have no hierarchical query, and getQueryParameter throws
                // UnsupportedOperationException on them, so they are rejected before any query
                // lookup.
                if (videoUri.isOpaque()) {
                    return false;
                }

                String from = videoUri.getQueryParameter("from");
                String identify = videoUri.getQueryParameter(flr.a(new byte[]{}));
                // When this parameter is present, its numeric value picks one of two messages. A
                // non-numeric value is reported and leaves id at 0, so it takes the second branch.
                if (!TextUtils.isEmpty(identify)) {
                    MessageDispatcher dispatcher;
                    int id = 0;
                    try {
                        id = Integer.parseInt(identify);
                    } catch (NumberFormatException e) {
                        ErrorReporter.report(e);
                    }

                    if (id == 1) {
                        dispatcher = MessageDispatcher.getInstance();
                        dispatcher.dispatch(flr.a(new byte[]{}));
                    } else {
                        dispatcher = MessageDispatcher.getInstance();
                        dispatcher.dispatch(flr.a(new byte[]{}));
                    }

                    return false;
                } else {
                    // Without that parameter, only links whose host matches dispatch anything: the
                    // from value when it is present, or else a fixed message.
                    BLog.d("AAA", flr.a(new byte[]{}) + from);
                    if (flr.a(new byte[]{}).equals(host)) {
                        MessageDispatcher dispatcher;
                        if (!TextUtils.isEmpty(from)) {
                            dispatcher = MessageDispatcher.getInstance();
                            dispatcher.dispatch(from);
                        } else {
                            dispatcher = MessageDispatcher.getInstance();
                            dispatcher.dispatch(flr.a(new byte[]{}));
                        }

                        return false;
                    } else {
                        return false;
                    }
                }
            }
            return false;
        }
    }

    class PlayLinkHandler implements IntentHandler {
        private PlayLinkHandler() {
        }

        /**
         * Hands the player a one-element list; the toast is shown only when playList returns a
         * non-null result.
         */
        private void playSource(MediaSource source, RxMediaPlayer<MediaSource> player) {
            if (player.playList(Collections.singletonList(source)) != null) {
                ToastUtils2.show(PlayerManager2.getInstance().getContext(), R.string.m_media_opendid_from_link_start_play);
            }

        }

        public boolean handleIntent(Intent intent, int requestCode, Context context) {
            Uri videoUri = intent.getData();
            if (videoUri != null) {
                String host = videoUri.getHost();
                String path = videoUri.getPath();
                // A link counts only with a matching host, a path with the expected prefix and a
                // non-null query; anything else is ignored.
                if (flr.a(new byte[]{}).equals(host) && !TextUtils.isEmpty(path) && path.startsWith(flr.a(new byte[]{})) && videoUri.getQuery() != null) {
                    RxMediaPlayer<MediaSource> player = PlayerManager2.getInstance().getPlayer();
                    // The factory is tried first. The id lookup below runs only when the factory
                    // cannot build a source from the URI.
                    MediaSource source = MediaSourceFactory.fromUri(videoUri);
                    if (source != null) {
                        this.playSource(source, player);
                        return false;
                    } else {
                        Set<String> params = videoUri.getQueryParameterNames();

                        // Returns on the first parameter with the expected name; if there is none,
                        // the loop ends and the method returns false.
                        for (String param : params) {
                            if (flr.a(new byte[]{}).equals(param)) {
                                String stId = videoUri.getQueryParameter(flr.a(new byte[]{}));

                                try {
                                    int id = Integer.parseInt(stId);
                                    // Ids of zero or below are ignored. Example: id 5 at list
                                    // index 2 while index 0 plays calls playAt(2); if index 2 is
                                    // already playing, nothing changes.
                                    if (id <= 0) {
                                        return false;
                                    } else {
                                        int index = player.indexOf(id);
                                        int currentIndex = player.currentIndex();
                                        if (index >= 0) {
                                            if (index != currentIndex) {
                                                player.playAt(index);
                                            }

                                            return false;
                                        } else {
                                            // The id is not in the current play list, so it is
                                            // looked up in local audio storage, using the
                                            // application saved by attach.
                                            LocalAudio audio = LocalAudioRepository.getInstance(AppLinkRouter.this.application).getAudio(id);
                                            if (audio != null) {
                                                MediaSource localSource = MediaSourceFactory.fromLocalAudio(audio);
                                                if (localSource != null) {
                                                    this.playSource(localSource, player);
                                                }
                                            } else {
                                                // With no local audio found, the intent's data gains
                                                // an extra parameter set to "true"; the change is
                                                // visible to anything that reads this Intent
                                                // afterwards.
                                                Uri newUri = videoUri.buildUpon().appendQueryParameter(flr.a(new byte[]{}), "true").build();
                                                intent.setData(newUri);
                                            }

                                            return false;
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    ErrorReporter.report(e);
                                    return false;
                                }
                            }
                        }

                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
