/*
 * Fluent builder contract whose setters return the builder for chaining.
 */
package app.live.ui;

interface DanmakuBuilder {
	DanmakuBuilder setMaxCount(int maxCount);

	DanmakuBuilder setSource(TransitionCompat source);

}
