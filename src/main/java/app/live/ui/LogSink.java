/*
 * Contract that LogFacade forwards to: debug, info and throwable logging, plus an isLoggable
 * query.
 */
package app.live.ui;

public abstract interface LogSink
{
	public abstract void logDebug(String tag, String message);

	public abstract void logThrowable(Throwable throwable);

	public abstract boolean isLoggable();

	public abstract void logInfo(String tag, String message);
}
