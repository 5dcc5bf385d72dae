/*
 * Looks up the application's label, formats a string resource with that label as its argument, and
 * captures what ErrorReporter writes about a throwable as text.
 */
package app.live.ui;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppResourceUtils {
    public static String getAppName(Context context) {
        return context.getResources().getString(
                context.getApplicationInfo().labelRes
        );
    }

    public static String getFormattedAppString(Context context, int id) {
        return context.getResources().getString(id, getAppName(context));
    }

    public static String getStackTraceString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ErrorReporter.report(throwable, pw);
        // Closing the PrintWriter flushes its buffer into the StringWriter, so the text is
        // complete before toString reads it.
        pw.close();
        return sw.toString();
    }
}
