/*
 * Runs a shell command and keeps its first line of output, and checks Build for a public method
 * with an encoded name.
 */
package app.live.ui;

import android.os.Build;
import android.support.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class ShellUtils {
    @Nullable
    public static String runShellCommand(String command) {
        BufferedReader input = null;
        String line = null;
        try {
            // The encoded prefix is joined to the command before exec. Only the first stdout line
            // is read, and the result is null when exec throws IOException or no line arrives.
            String cmdStr = StringDecoder.decode(new byte[]{}) + command;
            Process process = Runtime.getRuntime().exec(cmdStr);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ignored) {
        } finally {
            if (input != null) {
                try {
                    // A close failure is reported, not thrown, so the line already read is still
                    // returned.
                    input.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        return line;
    }

    /**
     * Checks whether Build declares the public method with the encoded name.
     */
    public static boolean hasBuildGetMethod() {
        boolean hasShellMethod;
        try {
            String getMethodName = StringDecoder.decode(new byte[]{});
            // getMethod matches only a public method with no parameters. Any exception, including
            // NoSuchMethodException, means false.
            Build.class.getMethod(getMethodName);
            hasShellMethod = true;
        } catch (Exception ignored) {
            hasShellMethod = false;
        }
        return hasShellMethod;
    }

    public static boolean hasShellOutput() {
        String shCmd = StringDecoder.decode(new byte[]{});
        String stdout = runShellCommand(shCmd);
        // Returns false when the command gave no line; otherwise the startsWith check decides.
        if (stdout != null && stdout.startsWith("")) {
            return true;
        }
        return false;
    }
}
