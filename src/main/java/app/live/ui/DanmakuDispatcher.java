/*
 * Wraps a DanmakuClient and turns its callbacks into typed events for one DanmakuCallback. Counts
 * and commands pass straight through. ScreenRecordDanmakuParser turns raw JSON into a
 * SpecialDanmaku and message text into a TextDanmaku, and notify values are dropped. Call
 * loadDanmaku to connect and release to stop the client.
 */
package app.live.ui;

import com.bilibili.bilibililive.ui.danmaku.ScreenRecordDanmakuParser;

public class DanmakuDispatcher {
	private DanmakuClient parser;

	public interface DanmakuCallback {
		void onPosition(int count);

		void onCommand(DanmakuCommand event);

        void onSpecialDanmaku(SpecialDanmaku event);

        void onTextDanmaku(TextDanmaku event);
	}

	private DanmakuCallback listener;

	public DanmakuDispatcher() {
		this.parser = new DanmakuClient();
		parser.setListener(new DanmakuClient.ClientListener() {
			@Override
			public void onCount(int count) {
				if (listener != null) {
					listener.onPosition(count);
				}
			}

			@Override
			public void onCommand(DanmakuCommand msg) {
				if (listener != null) {
					listener.onCommand(msg);
				}
			}

			@Override
			public void onRaw(String json) {
                SpecialDanmaku obj = ScreenRecordDanmakuParser.parseSpecialDanmaku(json);
                // A null parse result is dropped, and so is every event that arrives while no
                // callback is set.
                if (obj != null && listener != null) {
                    listener.onSpecialDanmaku(obj);
                }
			}

			@Override
			public void onNotify(String value) {
			}

			@Override
			public void onMessage(String message) {
                TextDanmaku obj = ScreenRecordDanmakuParser.parseTextDanmaku(message);
                if (obj != null && listener != null) {
                    listener.onTextDanmaku(obj);
                }
			}
		});
	}

	public void release() {
		this.parser.stop();
	}

	public void setListener(DanmakuCallback listener) {
		this.listener = listener;
	}

	public void loadDanmaku(String chatServer, int chatPort, int streamQuality, int roomId) {
		this.parser.connect(chatServer, chatPort, streamQuality, roomId);
	}

}
