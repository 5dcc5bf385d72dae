/*
 * Static entry point for logging that forwards each call to one shared LogSink held in delegate;
 * while delegate is null, every log call returns without effect and isLoggable reports false.
 */
package app.live.ui;

public class LogFacade
{
	private static LogSink delegate;

	public static void logDebug(String tag, String message)
	{
		if (LogFacade.delegate == null)
			return;
		LogFacade.delegate.logDebug(tag, message);
	}

	public static void logThrowable(Throwable throwable)
	{
		if (LogFacade.delegate == null)
			return;
		LogFacade.delegate.logThrowable(throwable);
	}

	public static boolean isLoggable()
	{
		if (LogFacade.delegate == null)
			return false;
		return LogFacade.delegate.isLoggable();
	}

	public static void logInfo(String tag, String message)
	{
		if (LogFacade.delegate == null)
			return;
		LogFacade.delegate.logInfo(tag, message);
	}
}
