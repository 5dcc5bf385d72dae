/*
 * Connects one DanmakuClient to two renderers and to optional listeners. Plain chat messages go to
 * the primary renderer and raw JSON payloads to the secondary renderer's special-danmaku path,
 * while counts and commands reach DanmakuEventListener. Raw, notify and message payloads are also
 * passed to LogListener as error, warning and debug text. Callers attach views, call loadDanmaku
 * to connect, and later pause, resume and release; the running flag stops pause and resume from
 * repeating.
 */
package app.live.ui;

import android.view.ViewGroup;

public class DanmakuController {
	private DanmakuClient parser;
	private DanmakuPresenter primaryRenderer;
	private DanmakuPresenter secondaryRenderer;

	public interface DanmakuEventListener {
		void onProgress(int progress);

		void onDanmakuEvent(DanmakuCommand event);
	}

	public interface LogListener {
		void onError(String text);

		void onWarning(String text);

		void onDebug(String text);
	}

	private DanmakuEventListener listener;
	private LogListener logListener;
	private boolean running;

	public DanmakuController() {
		this.parser = new DanmakuClient();
		// Listeners are read each time a callback fires, so setListener and setLogListener may be
		// called before or after connecting.
		parser.setListener(new DanmakuClient.ClientListener() {
			@Override
			public void onCount(int count) {
				if (listener != null) {
					listener.onProgress(count);
				}
			}

			@Override
			public void onCommand(DanmakuCommand msg) {
				if (listener != null) {
					listener.onDanmakuEvent(msg);
				}
			}

			@Override
			public void onRaw(String json) {
				secondaryRenderer.addSpecialDanmaku(json);
				if (logListener != null) {
					logListener.onError(json);
				}
			}

			@Override
			public void onNotify(String value) {
				if (logListener != null) {
					logListener.onWarning(value);
				}
			}

			@Override
			public void onMessage(String message) {
				primaryRenderer.addDanmaku(message);
				if (logListener != null) {
					logListener.onDebug(message);
				}
			}
		});

		// onRaw and onMessage call these renderers directly, so they are built here in the
		// constructor, before loadDanmaku can start the connection.
		this.primaryRenderer = RendererFactory
				.create(0);
		this.secondaryRenderer = RendererFactory
				.create(1);
	}

	/**
	 * Stops the client first so no new messages reach the renderers while they are being released.
	 */
	public void release() {
		this.parser.stop();
		this.primaryRenderer.release();
		this.secondaryRenderer.release();
	}

	/**
	 * The primary renderer takes its container as the first argument and the secondary renderer as
	 * the third; each one is started right after it is attached.
	 */
	public void attachViews(
			ViewGroup primaryContainer, ViewGroup secondaryContainer) {
		primaryRenderer.attach(primaryContainer, true, null);
		primaryRenderer.start();
		secondaryRenderer.attach(null, true, secondaryContainer);
		secondaryRenderer.start();
	}

	public void setListener(DanmakuEventListener listener) {
		this.listener = listener;
	}

	public void setLogListener(LogListener logListener) {
		this.logListener = logListener;
	}

	public void loadDanmaku(String chatServer, int chatPort, int streamQuality, int roomId) {
		this.parser.connect(chatServer, chatPort, streamQuality, roomId);
	}

	/**
	 * running starts false, so pause does nothing to the components until resume has run once, and
	 * repeated pause calls do nothing.
	 */
	public void pause() {
		if (primaryRenderer != null && running) {
			primaryRenderer.pause();
		}
		if (secondaryRenderer != null && running) {
			secondaryRenderer.pause();
		}
		if (parser != null && running) {
			parser.pause();
		}
		running = false;
	}

	/**
	 * Each component is resumed only when coming from the paused state; afterwards the controller
	 * is marked running.
	 */
	public void resume() {
		if (primaryRenderer != null && !running) {
			primaryRenderer.resume();
		}
		if (secondaryRenderer != null && !running) {
			secondaryRenderer.resume();
		}
		if (parser != null && !running) {
			parser.resume();
		}
		running = true;
	}

    public DanmakuPresenter getPrimaryRenderer() {
        return primaryRenderer;
    }

}
